package prirono;

/**
 * A component's callback: told of clock ticks and errors, and able to wake the idle worker.
 */
public interface TickCallback extends ErrorHandler, Idler {
    void onTick(long frameId);
}
