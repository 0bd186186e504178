/*
 * Declares a single method, clearRead, which takes a ReadListener.
 */
package prirono;

public interface ReadInterest {
    void clearRead(ReadListener readListener);
}
