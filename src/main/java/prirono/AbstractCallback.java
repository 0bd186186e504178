package prirono;

/**
 * Callback base that ignores errors and never expects ticks.
 */
public abstract class AbstractCallback extends Monitor implements TimeProvider, TickCallback {

    /**
     * Ticks are not expected here; this throws.
     */
    @Override
    public final void onTick(final long frameId) {
        // This is final and throws, so subclasses must never be ticked.
        throw new RuntimeException("This cannot happen!");
    }

    /**
     * The default implementation of this method does nothing.
     */
    @Override
    public final void onError(final Throwable t) {
    }
}
