/*
 * Runnable that, when run, asks its owning task to shut down with the stored code and argument;
 * toString shows the argument and the owner for logging.
 */
package prirono;

public class ShutdownWithReasonTask implements Runnable {
	final ComponentBoundTask owner;
	private final int code;
	private final Object argument;
	
	@Override public void run(){
		owner.shutdownWithReason(code,argument);
	}

	@Override
	public String toString() {
		return "arShutdown(" + argument + ") on " + owner;
	}
	
	ShutdownWithReasonTask(ComponentBoundTask owner,int code, Object argument){
		this.owner=owner;
		this.code=code;
		this.argument=argument;
	}
}
