package prirono.util;

/**
 * Bytes that fill a buffer: size() of them, copied into an array at an offset by fillArray, or
 * written into a buffer by visit when they cross its array end.
 */
public interface FillSource {
    int size();

    int fillArray(byte[] dest, int offset);

    int visit(OctoBuffer buffer);
}
