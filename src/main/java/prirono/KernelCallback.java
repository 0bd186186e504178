package prirono;

/**
 * The callback of a component without its own: time from the kernel's clock, and waking by
 * signalling the lock the worker waits on.
 */
public class KernelCallback extends AbstractCallback {
    final Kernel kernel;

    public KernelCallback(Kernel kernel) {
        this.kernel = kernel;
    }

    @Override
    public long now() {
        return kernel.getClock().readTime();
    }

    @Override
    public boolean wake(AbstractCallback lock) {
        lock.signalAll();
        return true;
    }
}
