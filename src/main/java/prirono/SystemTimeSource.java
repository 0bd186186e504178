/*
 * A time source backed by SystemClock.elapsed() that serves both time calls and always reports not
 * ready.
 */
package prirono;

public class SystemTimeSource implements TimeSource {

    @Override
    public long getTime() {
        return SystemClock.elapsed();
    }

    @Override
    public long currentTime() {
        return getTime();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    SystemTimeSource() {
    }
}
