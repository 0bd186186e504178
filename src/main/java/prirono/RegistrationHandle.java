package prirono;

/**
 * The registration of a channel with a selector.
 */
public abstract class RegistrationHandle {
    /** Ends the registration: the selector no longer reports the channel. */
    public abstract void cancel();
}
