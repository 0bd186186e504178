package prirono;

import prirono.collections.util.HashMap;

/**
 * Keeps one Attachment per attach point or resolver, and releases them all before the base
 * release.
 */
public abstract class AttachmentHolder 
extends RepeatingTask {

    public AttachmentHolder(final SyncTSComponent sync) {
        super(sync);
    }

    protected final void attach(
            final AttachPoint connection,
            final AttachedHandler o) {
        connection.setHandler(o);
        // The handler is set on the connection first, then recorded in its attachment.
        attachmentFor(connection).handler = o;
    }

    private HashMap attachments;

    static HashMap getAttachments(final AttachmentHolder container) {
        return container.attachments;
    }

    @Override
    protected final void releaseAll() {
        // Releasing can add attachments again, so this loops until a whole round leaves the map
        // null.
        while (null != attachments) {
            if (attachments.size() == 1) {
                // clear before releasing since releasing might
                // change the attachments while they are
                // iterated over.
                final Attachment conn = (Attachment) attachments.getFirstValue();
                attachments = null;
                conn.release();
            } else {
                // Values are copied out before the map is cleared, so releases that change
                // attachments do not disturb this loop.
                final Attachment[] big = new Attachment[attachments.size()];
                attachments.values(big);
                attachments = null;
                for (Attachment as : big) {
                    as.release();
                }
            }
        }
        // The base class is released only after every attachment.
        super.releaseAll();
    }

    private Attachment attachmentFor(final Handler3 r) {
        // The map is created lazily on the first lookup.
        if (attachments == null) {
            attachments = new HashMap(4);
        } else {
            final Attachment k = (Attachment) attachments.get(r);
            if (null != k) {
                return k;
            }
        }
        final Attachment attachment = new Attachment(this, r);
        return attachment;
    }

    protected final void detachListener(SocketResolver router, Releasable l) {
        router.removeListener(l);
        attachmentFor(router).listener = null;
    }

    protected final void attachListener(SocketResolver router, Releasable l) {
        router.addListener(l);
        attachmentFor(router).listener = l;
    }
}
