package prirono;

public interface NodeContext {
}
