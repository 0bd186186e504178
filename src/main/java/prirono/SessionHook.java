package prirono;

/**
 * A hook of a session.
 */
public abstract class SessionHook {
}
