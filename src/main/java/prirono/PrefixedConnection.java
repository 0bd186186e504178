package prirono;

public interface PrefixedConnection {
    Object buffer();

    Object isComplete();
}
