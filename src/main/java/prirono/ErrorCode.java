/*
 * Error codes that carry an arbitrary value and can be chained through ChainedErrorCode to record
 * a message and the class of the source that raised them. unwrapFully follows value links through
 * any chained codes to reach the innermost value, and getValue exposes that result. Every instance
 * reports the fixed id 40004 and returns itself as its payload.
 */
package prirono;

public class ErrorCode implements TaskDescriptor {
	public final static ErrorCode STOP_CALLED = new ErrorCode("Stop called");
	public final static ErrorCode SHUTDOWN_STOP_CALLED = new ErrorCode("SHUTDOWN_STOP_CALLED");

	/**
	 * The same object is passed twice, so the chained code holds the raw value in both positions.
	 */
	public final static ErrorCode wrapValue(final Object value) {
		return new ChainedErrorCode(null, value, value);
	}

	public static ErrorCode wrap(final ErrorSource cause, final Object value) {
		return new ChainedErrorCode(null, classOf(cause), value);
	}

	/**
	 * A null source is recorded as the text "(null)" rather than a class, so chaining never needs
	 * a source.
	 */
	private static Object classOf(final ErrorSource cause) {
		return cause == null ? "(null)" : cause.getClass();
	}

	final Object value;

	@Override
	public final int getId() {
		return 40004;
	}

	@Override
	public String toString() {
		return value.toString();
	}

	public final ErrorCode withMessage(final String msg, final ErrorSource cause) {
		return new ChainedErrorCode(msg, classOf(cause), this);
	}

	public final ErrorCode withCause(final ErrorSource cause) {
		return wrap(cause, this);
	}

	public ErrorCode(final String message) {
		this((Object) message);
	}

	final Object getValue() {
		return unwrapFully();
	}

	/**
	 * Steps through value links while each one is a ChainedErrorCode; the first value that is not
	 * one ends the loop, so a plain ErrorCode returns its own value directly.
	 */
	final Object unwrapFully() {
		Object o = value;
		while (o instanceof ChainedErrorCode) {
			o = ((ChainedErrorCode) o).value;
		}
		return o;
	}

	@Override
	public final Object getPayload() {
		return this;
	}

	private ErrorCode(final Object val) {
		value = val;
	}

	// The second argument is ignored
	ErrorCode(final Object val, final ErrorCode other) {
		this(val);
	}

	/**
	 * Builds a plain, unchained code, whatever subclass this is.
	 */
	ErrorCode copyWith(final Object val) {
		return new ErrorCode(val);
	}
}
