package prirono.streamapi;

/**
 * Starts a push session once its ingest session runs. Starting the push waits for the streaming core.
 */
public class PushSessionStartTask implements Runnable {
    final PushSession session;

    public PushSessionStartTask(PushSession session) {
        this.session = session;
    }

    @Override
    public void run() {
    }
}
