package prirono;

public interface NetworkNode {
}
