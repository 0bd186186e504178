package prirono;

/**
 * Object used to loop through a given number of addresses when trying to
 * connect to a certain peer before giving up.
 */
public class CountedSequence implements ValueSequence {

    /**
     * Creates a new CountedSequence object.
     * 
     * @param start Address port to start with (e.g. 5000).
     * @param inc  Increment to go to next address to try (e.g. 2 to get 5000, 5002...).
     * @param count Number of addresses to try before giving up.
     */
    CountedSequence(final int start, final int count, final int inc) {
        // The parameter order (start, count, inc) differs from the order in the doc comment.
        this.step = inc;
        this.current = start;
        this.remaining = count;
    }

    /**
     * Returns the next address to try. If all addresses (given by the number
     * passed at construction) have been tried already, then -1 is returned to
     * indicate that trying should stop.
     * 
     * @return Address port of the next address to try or -1 if done trying.
     */
    @Override
    public int nextValue() {
        // A count of 0 yields -1 on the first call.
        if (remaining == 0) {
            return -1;
        }
        remaining--;
        int ret = current;
        // For example, start 5000, inc 2 and count 3 yield 5000, 5002 and 5004, and then -1.
        current += step;
        return ret;
    }
    final private int step;
    int current;
    int remaining;
}
