/*
 * BooleanPolicy that applies only to requests that are PrefixStream instances.
 */
package prirono;

public class OgMatcher extends BooleanPolicy {
	
	OgMatcher(String name, int id) {
		super(name, id, null);
	}

	@Override
	public boolean appliesTo(ConnectionMethod request) {
		return request instanceof PrefixStream;
	}

}
