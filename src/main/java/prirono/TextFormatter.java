/*
 * Text transform contract with an identity default. ENABLED is evaluated once, when the interface
 * initialises.
 */
package prirono;

public interface TextFormatter
{
  public prirono.util.CharArrayBuilder format(prirono.util.CharArrayBuilder text);

  public static final TextFormatter DEFAULT = new IdentityTransform();

  public static final boolean ENABLED = PlatformCheck.checkStringIndexing();
}
