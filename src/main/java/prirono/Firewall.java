package prirono;

/**
 * Decides which connections a socket system allows.
 */
public interface Firewall {
}
