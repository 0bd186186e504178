package prirono.streamapi;

public interface ProbeReporter {
    void report(SessionStatus a0);

    void reportStatus(SessionStatus a0);
}
