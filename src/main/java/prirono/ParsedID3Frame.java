package prirono;

import java.nio.charset.StandardCharsets;

import prirono.util.ByteArrayException;
import prirono.util.ByteSource;

/**
 * A frame read from an ID3v2.4 tag: a four-byte id, a sync-safe size, two flag bytes and the
 * data. Its text is the data after the encoding byte (ISO-8859-1, UTF-16 or UTF-8).
 */
public class ParsedID3Frame extends ID3Frame implements Id3TextFrame {
    private final byte[] data;

    public ParsedID3Frame(ByteSource source, int budget) throws ByteArrayException {
        frameId = new byte[4];
        for (int i = 0; i < 4; i++) frameId[i] = source.readByte();
        final int size = ID3v2Tag.readSyncSafe(source);
        source.readInt16();
        if (size < 0 || size > budget - 10 || size > source.remaining())
            throw new ByteArrayException("ID3 frame of " + size + " bytes does not fit");
        data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = source.readByte();
    }

    @Override
    public String getText() {
        if (data.length == 0) return "";
        final int encoding = data[0];
        final int width = (encoding == 1 || encoding == 2) ? 2 : 1;
        final int end = (data.length > width && data[data.length - 1] == 0 && data[data.length - width] == 0)
                ? data.length - width : data.length;
        switch (encoding) {
            case 1: return new String(data, 1, end - 1, StandardCharsets.UTF_16);
            case 2: return new String(data, 1, end - 1, StandardCharsets.UTF_16BE);
            case 3: return new String(data, 1, end - 1, StandardCharsets.UTF_8);
            default: return new String(data, 1, end - 1, StandardCharsets.ISO_8859_1);
        }
    }
}
