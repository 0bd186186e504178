/*
 * Declares one method, signal, which takes nothing and returns nothing.
 */
package prirono;

public interface Worker {
    void signal();
}
