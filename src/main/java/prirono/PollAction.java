/*
 * An interface whose one method, pollUntilDone, takes and returns nothing.
 */
package prirono;

public interface PollAction {
    void pollUntilDone();
}
