/*
 * Immutable dotted name made of interned string parts, with its hash computed once and its dotted
 * text cached on first use. New names come only from EMPTY and append, and each append returns a
 * fresh instance.
 */
package prirono;

public final class DottedName
    implements prirono.util.Printable
{
  public static final DottedName EMPTY = new DottedName(new String[0]);
  private String cachedString = null;

  public final String[] parts;
  final int hash;

@Override
public int hashCode() {
    return hash;
}

@Override
public String toString()
{
  if(cachedString == null)
    cachedString = join('.');

  return cachedString;
}

@Override
public boolean equals(Object other)
{
    boolean r = false;
  if(other instanceof DottedName)
  {
    DottedName name = (DottedName)other;
    // Equal hash and length are a cheap pre-check before the parts are compared one by one.
    if(name.hash == hash && name.parts.length == this.parts.length) {
        r = true;
        for(int i = 0; i < name.parts.length; ++i) {
            // Reference comparison suffices because every part enters through append, which
            // interns it.
            if (name.parts[i] != this.parts[i]) {
                r = false;
                break;
            }
        }
    }
  }

  return r;
}

  @Override
public prirono.util.TextAppender appendTo(prirono.util.TextAppender out)
  {
    for(int i = 0; i < parts.length; ++i)
    {
      if(i != 0)
        out.appendChar('.');

      out.appendString(parts[i]);
    }

    return out;
  }

  public DottedName append(String part)
  {
    String[] extended = new String[parts.length + 1];
    System.arraycopy(parts, 0, extended, 0, parts.length);
    // part must be non-null, since it is interned. For example, EMPTY.append("a").append("b")
    // prints as "a.b".
    extended[parts.length] = part.intern();
    return new DottedName(extended);
  }

  private DottedName(String[] parts)
{
    this.parts = parts;
    hash = prirono.util.ArrayUtil.hashArray(parts);
}

  /**
   * Joins the parts with the given separator between each part.
   */
  public String join(char separator)
  {
    return prirono.util.Strings.joinStrings(parts, separator);
  }

}
