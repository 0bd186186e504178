/*
 * A Handler3 that also adds and removes Releasable listeners.
 */
package prirono;

public interface SocketResolver extends Handler3 {
    void addListener(Releasable releasable);

    void removeListener(Releasable releasable);
}
