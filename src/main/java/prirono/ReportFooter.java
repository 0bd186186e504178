package prirono;

/**
 * Writes the deobfuscation file footer followed by a line separator.
 */
public final class ReportFooter
{
  public static void write(prirono.util.TextAppender out)
  {
    out.appendString("(Deobfuscation file: android-sdk-1505140@v328.map" + ")");
    // Uses the platform line separator, so the output differs between systems.
    out.appendString(System.getProperty("line.separator"));
  }
}
