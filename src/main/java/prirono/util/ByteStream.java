/*
 * Declares a byte input with bulk and single reads, mark and reset, skip and available.
 */
package prirono.util;

/**
 * A byte oriented input.
 */
public interface ByteStream extends ReadableSource
{
    public abstract int read(byte b[], int off, int len);
    public abstract void mark();
    public abstract void reset();
    public abstract boolean markSupported();
    public abstract long skip(long n);
    public abstract int available();

    int read() throws ByteArrayException;
}
