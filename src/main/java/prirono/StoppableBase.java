/*
 * stop is final and always delegates to shutdown with ErrorCode.STOP_CALLED.
 */
package prirono;

public abstract class StoppableBase extends LeakCheckedObject implements Stoppable {
	
	@Override
	public final void stop() {
		shutdown(ErrorCode.STOP_CALLED);
	}
}
