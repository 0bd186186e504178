package prirono;

public interface ParentRegistry {
    void unregister(Runnable a0);
}
