package prirono;

import prirono.util.xml.Element;

/**
 * What components run in: the clock, the configuration, service keys and the socket system.
 */
public interface Kernel {
    Clock getClock();

    /** The configuration; null when there is none. */
    Element getConfig();

    /** Where service keys are made. */
    Kernel getServices();

    /** The key of a service: the empty key with the part at the position set. */
    ServiceKey getKey(int position, String part);

    SocketSystem getSocketSystem();
}
