/*
 * Adds to Handler3 a way to set its attached handler.
 */
package prirono;

public interface AttachPoint extends Handler3 {
    void setHandler(AttachedHandler attachedHandler);
}
