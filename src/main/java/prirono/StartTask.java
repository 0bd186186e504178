package prirono;

/**
 * The task that stands for the start of a component: the host of a component started without one
 * of its own. It ends with the component, and the component ends with it.
 */
public class StartTask extends StatefulTask implements TaskHost {
    final SyncTSComponent target;

    public StartTask(SyncTSComponent component, SyncTSComponent target) {
        super(component);
        this.target = target;
    }

    /** Runs the task when this ends (at once if it has ended). */
    @Override
    public void add(Runnable task) {
        addCompletionHandler(task);
    }

    @Override
    public void remove(Runnable task) {
        retract(task);
    }

    @Override
    public void post(ErrorCode error) {
        shutdown(error);
    }
}
