/*
 * Abstract text sink whose subclasses supply appendText and appendChar. Every other method
 * converts its argument and funnels into one of those two, returning either their result or this,
 * so calls can chain.
 */
package prirono.util;

/**
 * Base for text sinks that append characters and strings.
 */
public abstract class TextAppender {

  protected abstract TextAppender appendText(String s);

  /**
   * A no-op hook; appendRepeated calls it with the char count first so a subclass can presize.
   */
  protected void reserve(int count) {
    // Reserve capability
  }

  public TextAppender appendInt(int i) {
    return appendText(String.valueOf(i));
  }

  public TextAppender appendLong(long i) {
    // Longs that fit in an int go through appendInt, so an override there applies. 5L uses
    // appendInt, while 4294967296L goes straight to appendText.
    final int i2 = (int) i;
    if (i != i2) return appendText(String.valueOf(i));
    else return appendInt(i2);
  }

  public TextAppender appendObject(Object o) {
    // A null object is not Printable and prints as null, unlike appendString, which writes (null).
    if (o instanceof Printable) return appendPrintable((Printable) o);
    return appendText(String.valueOf(o));
  }

  public TextAppender appendCodePoint(int codePoint) {
    if (codePoint <= 0xffff) appendChar((char) codePoint);
    else appendText(TextBase.fromCodePoint(codePoint));
    return this;
  }

  public TextAppender appendRepeated(char c, int count) {
    reserve(count);
    for (int i = 0; i < count; i++) appendChar(c);
    return this;
  }

  public TextAppender appendString(String s) {
    return appendText(s == null ? "(null)" : s);
  }

  public TextAppender appendRange(String s, int start, int end) {
    return appendText(s.substring(start, end));
  }

  public TextAppender appendChars(char[] chars, int offset, int length) {
    return appendText(new String(chars, offset, length));
  }

  public abstract TextAppender appendChar(char token);

  public TextAppender append(String s) {
    return appendString(s);
  }

  public TextAppender append(char c) {
    return appendChar(c);
  }

  public TextAppender write(char c) {
    return appendChar(c);
  }

  public TextAppender write(Object o) {
    return appendObject(o);
  }

  public final TextAppender appendPrintable(Printable i) {
    if (i == null) return appendText("(null)");
    i.printTo(this);
    return this;
  }

}//CLASS
