/*
 * Concrete subclass of Log2 with one constructor taking a byte array.
 */
package prirono.util;

public class Log2Impl extends Log2 {
    public Log2Impl(byte[] bytes) {
    }
}
