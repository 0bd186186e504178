/*
 * Address property that applies to no connection method.
 */
package prirono;

public class RejectingFilter extends AddressProperty {
    RejectingFilter(final String name, final int code) {super(name, code);}
    @Override
    public boolean appliesTo(final ConnectionMethod method) {return false;}
}
