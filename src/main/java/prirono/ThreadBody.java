package prirono;

/**
 * What a thread runs.
 */
public interface ThreadBody {
    void execute() throws Throwable;
}
