/*
 * A source of int values, one handed out by each nextValue call.
 */
package prirono;

public interface ValueSequence {
    int nextValue();
}
