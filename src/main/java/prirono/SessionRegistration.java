/*
 * Links an owner's attachments to a key. Construction stores the registration under the key and
 * offers it to the key as a task. notifyIfReady undoes the pending read and write interest on a
 * live key and retracts the task; run removes the attachment entry.
 */
package prirono;

public final class SessionRegistration implements Runnable {
	ReadListener pendingRead;
	Releasable writeHandler;
	final AttachmentHolder owner;
	final Handler3 key;

	SessionRegistration(AttachmentHolder owner, Handler3 key) {
		this.owner = owner;
		this.key = key;
		AttachmentHolder.getAttachments(owner).put(key, this);
		key.offer(this);
	}

	void notifyIfReady() {
		// On a key that is no longer alive, nothing is cleared or retracted.
		if (key.isAlive()) {
			if (pendingRead != null) {
				((ReadInterest)key).clearRead(pendingRead);
			}
			if (this.writeHandler != null) {
				((SocketEndpoint)key).removeListener(this.writeHandler);
			}
			key.retract(this);
		}
	}

	@Override
	public void run() {
		// The map is null-checked before removal, since run may execute after the attachments are
		// gone.
		if (AttachmentHolder.getAttachments(owner) != null)
			AttachmentHolder.getAttachments(owner).remove(key);
	}
}
