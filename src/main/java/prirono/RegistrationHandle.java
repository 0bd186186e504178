package prirono;

/**
 * The registration of a channel with a selector.
 */
public abstract class RegistrationHandle {
}
