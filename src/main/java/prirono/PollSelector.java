package prirono;

/**
 * A selector PollLoop waits on: poll waits up to timeout for at most maxEvents events and answers
 * how many came, or a negative number on failure.
 */
public interface PollSelector {
    int poll(int timeout, int maxEvents);
}
