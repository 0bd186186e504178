/*
 * Wraps a responder and an upload as a Runnable, so the response can be queued and later produced
 * through responder.respond.
 */
package prirono.util;

import prirono.Responder;
import prirono.Transferable;

/**
 * Has a responder answer an upload.
 */
public class RespondTask implements Runnable {
    final Responder responder;

    final Transferable upload;

    public RespondTask(Responder responder, Transferable upload) {
        this.responder = responder;
        this.upload = upload;
    }

    @Override
    public void run() {
        responder.respond(upload);
    }
}
