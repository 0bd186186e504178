/*
 * Header visitor that stores each key and value into the caller's map and rejects any key seen
 * twice with ProtocolException.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.util.ProtocolException;

public class OptionMap implements HeaderVisitor {
	private final HashMap options;
	
	OptionMap(HashMap options) {
		this.options = options;
	}

	@Override
	public void visit(String key, String value) throws ProtocolException {
		// Checked before put, so on a duplicate the first value stays in the map.
		if (options.containsKey(key))
			throw new ProtocolException("Double '" + key + "' option"); //$NON-NLS-1$ //$NON-NLS-2$
		options.put(key, value);
	}
}
