/*
 * Package-visible holder for one immutable string value.
 */
package prirono;

public final class StringHolder
{
  final String value;

  StringHolder(String value)
  {
    this.value = value;
  }
}
