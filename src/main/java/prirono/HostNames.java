package prirono;

import java.util.Locale;

/**
 * Host names.
 */
public final class HostNames {
    private HostNames() {
    }

    /** The canonical form of a host name: in lower case. */
    public static String normalize(String host) {
        return host.toLowerCase(Locale.ROOT);
    }
}
