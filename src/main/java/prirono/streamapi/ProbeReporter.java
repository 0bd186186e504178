package prirono.streamapi;

/**
 * Told the status of a session probe: report when it is done, reportStatus on the way.
 */
public interface ProbeReporter {
    void report(SessionStatus status);

    void reportStatus(SessionStatus status);
}
