package prirono;

/**
 * The task that stands for the start of a component: scheduled on the component itself, it ends
 * with the component.
 */
public class StartTask extends StatefulTask {
    final SyncTSComponent target;

    public StartTask(SyncTSComponent component, SyncTSComponent target) {
        super(component);
        this.target = target;
    }
}
