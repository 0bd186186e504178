package prirono;

import java.net.UnknownHostException;

/**
 * DNS interface used to resolve addresses
 */
public interface HostResolver {
    /**
     * Resolves a network address
     */
    public
    OctoAddress[] resolve(String dns) throws UnknownHostException;
}
