package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.xml.Element;

/**
 * The default kernel: the machine's monotonic clock, no configuration, and service keys made from
 * the empty key. Its socket system is built by the socket layer, which waits for its issue.
 */
public final class ComponentContext implements Kernel, Clock {
    private static final ComponentContext DEFAULT = new ComponentContext();

    private ComponentContext() {
    }

    public static Kernel getDefault() {
        return DEFAULT;
    }

    @Override
    public Clock getClock() {
        return this;
    }

    @Override
    public Element getConfig() {
        return null;
    }

    @Override
    public Kernel getServices() {
        return this;
    }

    @Override
    public ServiceKey getKey(int position, String part) {
        return ServiceKey.EMPTY_KEY.withPart(position, part);
    }

    @Override
    public SocketSystem getSocketSystem() {
        throw new UnsupportedOperationException("The default socket system is not yet working");
    }

    @Override
    public long readTime() {
        return SystemClock.elapsed();
    }

    @Override
    public boolean isSynchronized() {
        return true;
    }

    @Override
    public void appendState(CharArrayBuilder out) {
        out.append(" (monotonic machine clock)");
    }
}
