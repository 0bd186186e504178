/*
 * Runnable that removes a given runnable from a ParentRegistry when run. Equality needs the same
 * registry instance and an equal runnable, and the hash is combined once from both at
 * construction.
 */
package prirono;

import prirono.util.HashUtil;

public final class UnregisterRunnable implements Runnable {

	@Override
	public boolean equals(Object other) {
		boolean result = false;

		if (other instanceof UnregisterRunnable) {
			UnregisterRunnable that = (UnregisterRunnable) other;
			// The parent is compared by identity, the runnable by equals.
			result = that.matchesParent(parent) && that.runnable.equals(runnable);
		}
		return result;
	}

	@Override
	public void run() {
		parent.unregister(runnable);
	}

	final ParentRegistry parent;
	private final Runnable runnable;

	private UnregisterRunnable(ParentRegistry registry, Runnable run) {
		parent = registry;
		runnable = run;
		hash = HashUtil.combine(registry, run);
	}

	// Package-level entry point; the last argument is ignored.
	UnregisterRunnable(ParentRegistry registry, Runnable run, UnregisterRunnable ignored) {
		this(registry, run);
	}

	private boolean matchesParent(ParentRegistry reg) {
		return parent == reg;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	private final int hash;

	@Override
	public String toString() {
		return "UnregisterRunnableChild for " + parent; //$NON-NLS-1$
	}
}
