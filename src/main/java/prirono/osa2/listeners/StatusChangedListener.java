package prirono.osa2.listeners;

/**
 * Told when a status changes, from the old to the new value.
 */
public interface StatusChangedListener {
    void statusChanged(byte from, byte to);
}
