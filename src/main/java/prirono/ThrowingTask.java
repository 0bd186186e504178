/*
 * A task whose execute method may throw any Throwable.
 */
package prirono;

public interface ThrowingTask {
    void execute() throws Throwable;
}
