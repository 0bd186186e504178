package prirono;

/**
 * Task scheduled when the socket system starts; it does nothing.
 */
public class EmptyRunnable implements Runnable {

    /**
     * Does nothing; owner is kept but never read here.
     */
    @Override
    public void run() {
    }

    EmptyRunnable(final SocketSystem _this) {
        this.owner = _this;
    }

    final SocketSystem owner;
}
