package prirono;

/**
 * Takes the statistics of a socket system.
 */
public interface StatSink {
}
