package prirono;

/**
 * A frame of an ID3v2 tag; frameId holds its four id bytes.
 */
public class ID3Frame {
    public byte[] frameId;
}
