/*
 * An AddressProperty whose isValid accepts a value only when it is the Boolean.TRUE instance
 * itself.
 */
package prirono;

public class BooleanPolicy extends AddressProperty {

	private BooleanPolicy(String name, int id) {
		super(name, id);
	}

	BooleanPolicy(String name, int id, BooleanPolicy ignored, BooleanPolicy ignoredToo) {
		this(name, id);
	}

	BooleanPolicy(String name, int id, BooleanPolicy ignored) {
		this(name, id);
	}

	@Override
	public final boolean isValid(Object value) {
		// Compared by identity, so null, Boolean.FALSE and any other Boolean object holding true
		// all fail.
		return value == Boolean.TRUE;
	}
}
