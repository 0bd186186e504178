/*
 * Address property that applies only to TCP and UDP socket addresses, yet accepts no value as
 * valid.
 */
package prirono;

public class SelectiveFilter extends AddressProperty {
    SelectiveFilter(final String name, final int code) {super(name, code);}
    @Override
    public boolean appliesTo(final ConnectionMethod method) {
        return method instanceof TcpSocketAddress || method instanceof UdpSocketAddress;
    }
    @Override
    public boolean isValid(final Object value) {return false;}
}
