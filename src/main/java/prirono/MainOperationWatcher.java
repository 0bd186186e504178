/*
 * Runnable tied to a MainOperation: each run calls SyncTSComponent.runNamed on the owner's
 * component and its host under the name "main", and when that returns true logs at level 15 that
 * the component shuts down with the host's reason.
 */
package prirono;

public class MainOperationWatcher implements Runnable {
	final MainOperation owner;

	@Override
	public void run() {
		if (SyncTSComponent.runNamed(MainOperation.getComponent(owner), MainOperation.getComponent(owner).host,
				"main")) //$NON-NLS-1$
			Log2.log(MainOperation.getComponent(owner) + " shuts down with status " //$NON-NLS-1$
					+ MainOperation.getComponent(owner).host.getReason() + " because main operation (" //$NON-NLS-1$
					+ MainOperation.getComponent(owner).host + ") completed with that status", //$NON-NLS-1$
					15,
					"syncts"); //$NON-NLS-1$
	}

	MainOperationWatcher(MainOperation owner) {
		this.owner = owner;
	}

}
