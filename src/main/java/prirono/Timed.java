/*
 * Gives a current time, as a long, through its one method.
 */
package prirono;

public interface Timed {
    long currentTime();
}
