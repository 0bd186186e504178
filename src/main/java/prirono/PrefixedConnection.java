package prirono;

public interface PrefixedConnection {
    /** The bytes read so far from the new connection. */
    prirono.util.OctoReader buffer();

    /** Whether the whole prefix has been read. */
    boolean isComplete();
}
