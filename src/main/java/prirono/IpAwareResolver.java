/*
 * Resolves a literal address directly into a one-element array and hands every other name to the
 * wrapped resolver.
 */
package prirono;

import java.net.UnknownHostException;
import prirono.util.ProtocolException;

public final class IpAwareResolver implements HostResolver {

    public IpAwareResolver(HostResolver src) {
        delegate = src;
    }

    @Override
    public OctoAddress[] resolve(final String address) throws UnknownHostException {
        if (AddressSyntax.isLiteral(address)) {
            try {
                return new OctoAddress[]{new OctoAddress(address)};
            } catch (ProtocolException e) {
                // A parse failure is reported as an unknown host, so callers see only the
                // resolver's declared exception.
                throw new UnknownHostException(e.toString());
            }
        }
        return delegate.resolve(address);
    }
    private final HostResolver delegate;
}
