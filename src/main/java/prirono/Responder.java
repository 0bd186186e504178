/*
 * Declares one callback that receives each uploaded Transferable to answer.
 */
package prirono;

/**
 * Answers uploads.
 */
public interface Responder {
    void respond(Transferable upload);
}
