/*
 * A clock that reads system time plus a fixed offset, chosen at random unless one is given.
 */
package prirono;

import prirono.util.Check;

/**
 * A clock shifted by a fixed offset
 */
public final
class RandomOffsetClock implements TimeProvider {

    public RandomOffsetClock() {
        // The mask clears the sign bit, so the random offset is never negative.
        this(Check.nextLong() & 0x3FFFFFFFFFFFFFFL);
    }

    public RandomOffsetClock(final long o) {
        this.offset = o;
    }

    @Override
    public final long now() {
        return SystemClock.time() + offset;
    }
    public final long offset;
}
