/*
 * Base for objects that end with a status code and a reason object. The code starts at 10000;
 * setStatus checks and stores a new code and reason, and subclasses decide in shutdownWithReason
 * how to use it. The other shutdown entry points end in shutdownWithReason when they act, turning
 * a null or missing reason into code 40025. getChildShutdown builds, once, the ErrorCode handed on
 * to children.
 */
package prirono;

public abstract class ShutdownCommon extends StoppableBase implements MessageState {
	
	protected final void setStatus(int code, Object reason) {
		if (!StatusCodes.isValidCode(code))
			Assert.require(false, "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:71)"); //$NON-NLS-1$
		if (reason == null)
			Assert.require(false, "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)"); //$NON-NLS-1$
		// Code 40001 goes together with NO_REASON, and only with it.
		if ((code == 40001) != (reason == StatusValues.NO_REASON))
			Assert.require(false, "Code = " + code + "; reason=" + reason //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ " [" + reason.getClass().getCanonicalName() //$NON-NLS-1$
					+ "] for " + this); //$NON-NLS-1$
		this.reason = reason;
		this.statusCode = code;
	}

	protected final ErrorCode getChildShutdown() {
		// Cached on first call; a later change of reason does not alter the ErrorCode already
		// returned.
		if (childShutdown == null) {
			// A null reason means setStatus has not been called, so children get STOP_CALLED with
			// this object as cause.
			if (reason == null) {
				Log2.log("Attempt to stop a child while we're still running", //$NON-NLS-1$
						5,
						"ShtdnComn"); //$NON-NLS-1$
				childShutdown = ErrorCode.STOP_CALLED.withCause(this);
			} else
				childShutdown = ErrorCode.wrap(this, reason);
		}
		return childShutdown;
	}

	@Override
	public Object getBody() {
		return reason;
	}

	protected final boolean takeOverStatus(MessageState status, String name) {
		boolean ret;
		// Once this object holds a valid code it takes over nothing and returns false.
		if (isReusable())
			ret = false;
		else {
			int code = status.getLength();
			Object theirReason = status.getBody();
			// A null body is treated as a status taken from a running object: its getReason text
			// is used with code 40025.
			if (theirReason == null) {
				theirReason = status.getReason();
				Log2.log("Attempt to take over status from running object (" //$NON-NLS-1$
						+ name + ": " + theirReason + ") for " + this, //$NON-NLS-1$ //$NON-NLS-2$
						5,
						"ShtdnComn"); //$NON-NLS-1$
				code = 40025;
			}
			// The reason is wrapped in a TakeOverReason with the name only when the name is
			// non-empty and the reason is not NO_REASON; otherwise it passes through unchanged.
			if (name == null || name.length() == 0 || theirReason == StatusValues.NO_REASON)
				ret = shutdownWithReason(code, theirReason);
			else
				ret = shutdownWithReason(code, new TakeOverReason(status, name));
		}
		return ret;
	}

	@Override
	public String getReason() {
		return reason != null ? reason.toString() : StatusCodes.describe(statusCode);
	}

	protected final boolean shutdownWith(TaskDescriptor better) {
		boolean result;
		// A null descriptor is logged and mapped to code 40025 with the text "(null)" instead of
		// failing.
		if (better == null) {
			Log2.log(this + " tries to shut down with a null reason!", //$NON-NLS-1$
					5,
					"ShtdnComn"); //$NON-NLS-1$
			result = shutdownWithReason(40025, "(null)"); //$NON-NLS-1$
		} else {
			result = shutdownWithReason(better.getId(), better.getPayload());
		}
		return result;
	}

	protected final void notifyDependent(Transferable other, ErrorCode shutdown) {
		// Recursive transferables are notified whatever their state; others are shut down only
		// while alive, both with a message prefixed "nevermind".
		if (other != null)
			if (other instanceof RecursiveTransferable)
				((RecursiveTransferable) other).notifyWith(shutdown.withMessage("nevermind (recursively) ", //$NON-NLS-1$
						this));
			else if (other.isAlive())
				other.shutdown(shutdown.withMessage("nevermind ", this)); //$NON-NLS-1$
	}

	protected abstract boolean shutdownWithReason(int reason, Object object);

	@Override
	public final boolean isReusable() {
		return StatusCodes.isValidCode(statusCode);
	}

	static final Object defaultReason(int code) {
		Object ret = StatusValues.reasonFor(code);
		// Codes with no reason object from StatusValues fall back to their text description.
		if (ret == null)
			ret = StatusCodes.describe(code);
		return ret;
	}

	@Override
	public void shutdown(ErrorCode shutdown) {
		shutdownWith(shutdown);
	}

	protected final boolean shutdownWithCode(int code) {
		return shutdownWithReason(code, defaultReason(code));
	}

	@Override
	public final boolean isFinished() {
		return StatusCodes.isTerminal(statusCode);
	}

	@Override
	public final int getLength() {
		return statusCode;
	}

	@Override
	public final boolean isClosed() {
		return statusCode == 40001;
	}

	/**
	 * isReusable, isFinished, isClosed and getLength are all read from this code.
	 */
	protected int statusCode = 10000;
	private Object reason;
	// Created lazily by getChildShutdown.
	ErrorCode childShutdown;
}
