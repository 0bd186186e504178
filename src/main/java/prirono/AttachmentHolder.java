/*
 * Keeps a registration per attached connection or resolver, recording the read handler or write
 * listener set on it. When the task releases its resources, it notifies the registrations held in
 * its map.
 */
package prirono;

import prirono.collections.util.HashMap;

public abstract class AttachmentHolder 
extends RepeatingTask {

    public AttachmentHolder(final SyncTSComponent sync) {
        super(sync);
    }

    protected final void attach(
            final AttachPoint connection,
            final AttachedHandler o) {
        connection.setHandler(o);
        // The handler is set on the connection first, then remembered as the registration's
        // pending read.
        attachmentFor(connection).pendingRead = o;
    }

    private HashMap attachments;

    static HashMap getAttachments(final AttachmentHolder container) {
        return container.attachments;
    }

    @Override
    protected final void releaseAll() {
        // The loop repeats because a notification can create a new map. Each pass takes the
        // values, nulls the field and then notifies, until no map is left.
        while (null != attachments) {
            if (attachments.size() == 1) {
                // clear before releasing since releasing might
                // change the attachments while they are
                // iterated over.
                final SessionRegistration conn = (SessionRegistration) attachments.getFirstValue();
                attachments = null;
                conn.notifyIfReady();
            } else {
                // The values are copied into an array so notifications run over a fixed snapshot
                // rather than the live map.
                final SessionRegistration[] big = new SessionRegistration[attachments.size()];
                attachments.values(big);
                attachments = null;
                for (SessionRegistration as : big) {
                    as.notifyIfReady();
                }
            }
        }
        // The registrations are notified before the base release runs.
        super.releaseAll();
    }

    /**
     * The map is created lazily with room for four. An existing registration for the key is
     * returned; otherwise a new one bound to this holder is made.
     */
    private SessionRegistration attachmentFor(final Handler3 r) {
        if (attachments == null) {
            attachments = new HashMap(4);
        } else {
            final SessionRegistration k = (SessionRegistration) attachments.get(r);
            if (null != k) {
                return k;
            }
        }
        final SessionRegistration attachment = new SessionRegistration(this, r);
        return attachment;
    }

    protected final void detachListener(SocketResolver router, Releasable l) {
        router.removeListener(l);
        // Clearing the write handler mirrors attachListener, which sets it.
        attachmentFor(router).writeHandler = null;
    }

    protected final void attachListener(SocketResolver router, Releasable l) {
        router.addListener(l);
        attachmentFor(router).writeHandler = l;
    }
}
