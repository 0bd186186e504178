package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * What a socket system lives in: its component, its configuration, and the ticker that
 * components register their socket systems with (here the host itself).
 */
public interface SocketHost {
    SyncTSComponent sync();

    /** The configuration, or null. */
    XmlNodeView config();

    SocketHost ticker();

    /** Registers the socket system to be ticked on the component. */
    void add(SyncTSComponent component, SocketControl system);
}
