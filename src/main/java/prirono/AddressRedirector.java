/*
 * Rewrites a network address using a redirect table. An exact address match wins; otherwise a
 * match on the host alone is used, keeping the original port.
 */
package prirono;

import prirono.collections.util.HashMap;

public final class AddressRedirector {

    private final HashMap redirects = null;

    public NetAddress redirect(NetAddress in) {
        if (redirects != null) {
            NetAddress out = (NetAddress) redirects.get(in);
            if (out != null)
                in = out;
            else {
                OctoAddress orig = (OctoAddress) redirects.get(in.getHost());
                if (orig != null)
                    in = new NetAddress(orig, in.getPort());
            }
        }
        return in;
    }
}
