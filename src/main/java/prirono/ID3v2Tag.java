/*
 * Parses an ID3v2 header and its frames from a byte source, and looks up the first frame with a
 * given id. All header fields are read before any check. A rejected source has therefore already
 * been advanced past the header.
 */
package prirono;

/**
 * Represents a id3v2 metadata stream header.
 */
public final class ID3v2Tag
{
  private int flags = 0;
  private final prirono.collections.util.CircularList frames = new prirono.collections.util.CircularList(6);

  public ID3Frame getFrame(String id)
  {
    ID3Frame found = null;

    for(int i = 0; i < frames.size(); ++i)
    {
      ID3Frame frame = (ID3Frame)frames.get(i);

      if(prirono.util.ByteCodec.matches(frame.frameId, id))
      {
        found = frame;
        break;
      }
    }

    return found;
  }

  public ID3v2Tag(prirono.util.ByteSource source)
    throws prirono.util.ProtocolException
  {
    int magic = source.readInt24();
    int version = source.readInt16();
    flags = source.readByte();
    // The tag size is read in sync-safe form; see readSyncSafe.
    int remaining = readSyncSafe(source);

    if(magic != 4801587)
      throw new prirono.util.ProtocolException("Not a ID3 tag");

    // The version field must equal 1024, which the error text reports as version 4.
    if(version != 1024)
      throw new prirono.util.ProtocolException("Only version 4 of id3 is supported");

    if(source.remaining() < remaining)
      throw new prirono.util.ProtocolException("Expected " + remaining + " bytes got " + source.remaining());

    // Each frame is told how many tag bytes remain. The loop then subtracts what the frame
    // consumed, measured by the drop in source.remaining().
    while(remaining > 0 && !source.atEnd())
    {
      int before = source.remaining();
      source.setMark(0);
      frames.add(new ParsedID3Frame(source, remaining));
      remaining -= before - source.remaining();
    }

    // If the source holds bytes beyond the declared tag size, the loop stops short of the end and
    // this assertion fails.
    if(!source.atEnd())
      Assert.check(false, "prirono.media3.id3.ID3v2Tag.java(ID3v2Tag.java:70)");
  }

  /**
   * Reads a 28-bit sync-safe integer (7 bits per byte).
   */
  public static int readSyncSafe(prirono.util.ByteSource source)
    throws prirono.util.ByteArrayException
  {
    // Each byte adds 7 bits. For example, bytes 0, 0, 2, 1 give (2 << 7) | 1 = 257.
    int value = 0;
    value = value | source.readByte() << 21;
    value = value | source.readByte() << 14;
    value = value | source.readByte() << 7;
    value = value | source.readByte() << 0;
    return value;
  }

@Override
public String toString()
  {
    prirono.util.CharArrayBuilder builder = new prirono.util.CharArrayBuilder();
    builder.appendString("ID3v2Tag(");

    // Every frame is followed by a comma, so two frames print as "ID3v2Tag(a,b,)".
    for(int i = 0; i < frames.size(); ++i)
      builder.appendObject(frames.get(i)).appendChar(',');

    builder.appendString(")");
    return builder.toString();
  }
}
