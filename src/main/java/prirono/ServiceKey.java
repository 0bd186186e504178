/*
 * Immutable key made of six interned string parts plus flags, an index and a dotted name. withPart
 * and withSuffix derive new keys. Equality compares the parts by reference, then the name and
 * index, and ignores flags. hashCode uses a hash built without flags, so it agrees with equals.
 */
package prirono;

public final class ServiceKey
    implements prirono.util.Printable
{
  /**
   * Six null parts, flags -1, index 0 and the empty name. Keys are built from it through withPart.
   */
  public static final ServiceKey EMPTY_KEY = new ServiceKey(new String[6], -1, 0, DottedName.EMPTY);
  private final String[] parts;
  public final int flags;
  public final DottedName name;
  public final int index;
  private final int strictHash;
  private final int looseHash;

  private boolean matchesKey(Object other, boolean compareName, boolean compareFlags)
  {
    boolean matches = false;

    if(other instanceof ServiceKey)
    {
      ServiceKey key = (ServiceKey)other;

      for(int i = 0; i < 6; ++i)
        if(key.parts[i] != parts[i])
          return matches;

      if((!compareName || name.equals(key.name)) && (!compareFlags || flags == key.flags) && index == key.index)
        matches = true;
    }

    return matches;
  }

  public static int computeHash(DottedName name, int flags, String[] parts, int index)
  {
    prirono.util.HashBuilder builder = new prirono.util.HashBuilder();

    if(name != null)
      builder.mix(name.hashCode());

    if(flags != 0)
      builder.mix(flags);

    builder.mix(index);

    for(int i = 0; i < parts.length; ++i)
      if(parts[i] != null)
        builder.mix(parts[i].hashCode());

    return builder.finish();
  }

@Override
public String toString()
  {
    prirono.util.CharArrayBuilder builder = new prirono.util.CharArrayBuilder(60);
    appendTo(builder);
    return builder.toString();
  }

  private ServiceKey(String[] parts, int flags, int index, DottedName name)
{
  // Arrays of six or more are used without copying, which lets withSuffix share parts between
  // keys. Shorter arrays are copied into six slots.
  if(parts.length >= 6)
    this.parts = parts;
  else
  {
    this.parts = new String[6];

    for(int i = 0; i < parts.length; ++i)
      this.parts[i] = parts[i];
  }

  this.flags = flags;
  this.name = name;
  this.index = index;
  strictHash = computeHash(name, 0, parts, index);
  // Unlike strictHash, this hash leaves out the name and includes flags.
  looseHash = computeHash(null, flags, parts, index);
}

  public ServiceKey withPart(int position, String part)
  {
    String[] copy = new String[6];
    System.arraycopy(parts, 0, copy, 0, 6);
    // position must be 0 to 5, since the copy has six slots.
    copy[position] = part == null ? null : part.intern();
    return new ServiceKey(copy, flags, index, name);
  }

  @Override
public prirono.util.TextAppender appendTo(prirono.util.TextAppender out)
  {
    // Mask 17 selects parts 0 and 4, and mask 16 only part 4. Part 0 is therefore printed only for
    // unicast server keys.
    return parts[3] == ServerRoles.UNICASTSERVER ? appendParts(out, (short)17) : appendParts(out, (short)16);
  }

  /**
   * Appends the parts selected by the bit mask, then the name and a non-zero index.
   */
  public prirono.util.TextAppender appendParts(prirono.util.TextAppender out, short mask)
  {
    for(int i = 0; i < 6; ++i)
      if((1 << i & mask) != 0 && parts[i] != null)
        out.appendString(parts[i]).appendChar('.');

    out.appendObject(name);

    // Example: part 4 "x", name "a.b" and index 2 print as "x.a.b[2]".
    if(index != 0)
    {
      out.appendChar('[');
      out.appendInt(index);
      out.appendChar(']');
    }

    return out;
  }

@Override
public int hashCode()
{
  return strictHash;
}

@Override
public boolean equals(Object other)
{
  return matchesKey(other, true, false);
}

  public ServiceKey withSuffix(String suffix)
  {
    return new ServiceKey(parts, flags, index, name.append(suffix));
  }
}
