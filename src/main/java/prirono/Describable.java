package prirono;

/**
 * Gives a description either as an object or appended to a text appender.
 */
public interface Describable
{
  public Object describe();

  public void describeTo(prirono.util.TextAppender out);

  /** The described object that this one wraps, or null. */
  default Object getInner() { return null; }
}
