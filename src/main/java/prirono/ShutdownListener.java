package prirono;

public interface ShutdownListener {
    void dependentShutdown(ErrorCode a0);
}
