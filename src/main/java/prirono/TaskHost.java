package prirono;

/**
 * Where a started component's tasks and errors go.
 */
public interface TaskHost extends MessageState {
    void add(Runnable task);

    void remove(Runnable task);

    void post(ErrorCode error);
}
