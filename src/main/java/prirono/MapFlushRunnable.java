/*
 * Copies the registry's pending entries into its map and then calls Registry.flush, in that order.
 */
package prirono;

public class MapFlushRunnable implements Runnable {
	final Registry owner;
	
	MapFlushRunnable(Registry owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Registry.getMap(owner).putAll(Registry.getPending(owner));
		Registry.flush(owner);
	}
}
