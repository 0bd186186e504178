package prirono;

import java.util.Random;

/**
 * Makes ids, starting from a random number.
 */
public class IdGenerator {
    private long next;

    public IdGenerator(Random random) {
        next = random.nextInt() & 0x7fffffffL;
    }

    public synchronized long nextId() {
        return next++;
    }
}
