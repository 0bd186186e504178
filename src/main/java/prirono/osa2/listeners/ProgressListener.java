package prirono.osa2.listeners;

/**
 * Told the progress of starting up, in percent.
 */
public interface ProgressListener {
    void gotProgress(int percent);
}
