package prirono;

/**
 * A task whose outcome can be read: its result (the body of its status), the task it runs in,
 * and the top-level task of that chain. A task is its own context unless it runs in another.
 */
public interface Drainable extends MessageState, Addressable {
    /** Frees what the task holds; a task that holds nothing has nothing to free. */
    default void dispose() {
    }

    @Override
    default boolean isAlive() {
        return !isFinished();
    }

    default Object getResult() {
        return getBody();
    }

    default Drainable getContext() {
        return this;
    }

    /** The parameter that goes with a status code when the task is shut down with it. */
    default Object payloadFor(int code) {
        return StatusValues.reasonFor(code);
    }

    /** Reports a call made on a thread other than the component's. */
    default void report(String what) {
        Log2.log("Call on the wrong thread: " + what, 5, "thread");
    }

    default Object getTopLevelTask() {
        final Drainable context = getContext();
        return (context == this) ? this : context.getTopLevelTask();
    }
}
