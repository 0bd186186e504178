package prirono;

/**
 * Collects the tasks that run once a controller has completed; a child offered the completion
 * task tells the controller when it completes.
 */
public interface CompletionRegistry {
    /** The task a child runs when it completes after this registry's completions ran: nothing is left to tell. */
    default Runnable completionTask() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }
}
