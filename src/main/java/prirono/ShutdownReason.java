package prirono;

/**
 * A reason a session is shut down for.
 */
public interface ShutdownReason extends TaskDescriptor {
}
