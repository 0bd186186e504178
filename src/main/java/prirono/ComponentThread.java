package prirono;

/**
 * The working thread of a component, on which its tasks run. The loop that takes the tasks from
 * the component's queues waits for the kernel's issue; until then the thread ends at once.
 */
public class ComponentThread extends OctoThread {
    final SyncTSComponent component;

    public ComponentThread(final SyncTSComponent component) {
        super(component.name, new ThreadBody() {
            @Override
            public void execute() {
            }
        });
        this.component = component;
    }
}
