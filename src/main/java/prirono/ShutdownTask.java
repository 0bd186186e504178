/*
 * A task that passes a cause's status and detail to its owner when run, first logging the shutdown
 * when a message is set.
 */
package prirono;

public class ShutdownTask implements Runnable {

	final ComponentBoundTask owner;
	private final String message;
	private final MessageState cause;
	private final String detail;

	@Override
	public void run() {
		// The message serves as the log tag, and null suppresses logging.
		if (message!=null)
			Log2.write("Shutsdown "+owner+" because "+cause+" shutdown with status "+cause.getReason(), 15, message);
		owner.takeOverStatus(cause, detail); 
	}

	ShutdownTask(ComponentBoundTask owner, String message, MessageState cause, String detail) {
		this.owner = owner;
		this.message = message;
		this.cause = cause;
		this.detail = detail;
	}
	
	@Override
	public String toString() {
		return "arShutdownWithStatusOf(" + cause + ") on " + owner;
	}
}
