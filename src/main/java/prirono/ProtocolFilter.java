/*
 * FilterBase built with no context or bound filter, whose filterMessage returns the transport it
 * is given.
 */
package prirono;

public final class ProtocolFilter extends FilterBase {
	protected ProtocolFilter() {
		super(null, null);
	}

	public static Transport filterMessage(ConnectionMethod channel, Transport messageSource) {
		if (!messageSource.needsFilter())
			;
		else {
			  FilterValue filter = (FilterValue) channel.getProperty(AddressProperty.FILTER);
		}
		return messageSource;
	}
}
