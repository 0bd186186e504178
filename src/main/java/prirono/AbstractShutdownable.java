package prirono;

public abstract class AbstractShutdownable implements Shutdownable {

    /**
     * Shuts down with the default stop reason.
     */
    @Override
    public final void shutdown() {
        // This is final, so the no-argument form always uses STOP_CALLED.
        shutdown(ErrorCode.STOP_CALLED);
    }
}
