package prirono.streamapi;

/**
 * Closes the engine of a stream object, then runs the close callback (if any).
 */
public class CloseEngineTask implements Runnable {
    final StreamSuperClass owner;

    final Runnable onClose;

    public CloseEngineTask(StreamSuperClass owner, Runnable onClose) {
        this.owner = owner;
        this.onClose = onClose;
    }

    @Override
    public void run() {
        owner.getEngine().close(onClose);
    }
}
