package prirono;

/**
 * A registry that runnables can be taken out of again.
 */
public interface ParentRegistry {
    void unregister(Runnable runnable);
}
