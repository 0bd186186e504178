package prirono.osa2.listeners;

/**
 * Told the progress of starting up, in per mille: 1000 when it is done.
 */
public interface ProgressListener {
    void gotProgress(int permille);
}
