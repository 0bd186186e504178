/*
 * Runnable that closes the array of child Transferables given to its constructor, through
 * ChildShutdowns.closeAll, each time it runs.
 */
package prirono;

public class CloseAllRunnable implements Runnable {
	final MainOperation owner;
	
	CloseAllRunnable(MainOperation owner, Transferable[] children) {
		this.owner = owner;
		this.children = children;
	}
	
	private final Transferable[] children;
	
	@Override
	public void run() {
		ChildShutdowns.closeAll(children);
	}
}
