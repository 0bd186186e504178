package prirono;

public interface NodeHandle {
}
