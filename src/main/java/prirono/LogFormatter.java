package prirono;

/** Formats log lines.
 */
public final class LogFormatter {
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private static final prirono.util.CharArrayBuilder SPACES = new prirono.util.CharArrayBuilder(" ");

  private static final prirono.util.CharArrayBuilder SEPARATOR = new prirono.util.CharArrayBuilder(72);
  static {
    // 17 stars and a line separator, doubled twice, give four star lines.
    SEPARATOR.appendRepeated('*', 17).appendString(LINE_SEPARATOR);
    SEPARATOR.appendBuilder(SEPARATOR);
    SEPARATOR.appendBuilder(SEPARATOR);
  }
  
  public static String levelName(int level) {
    String levelstr;
    // For example, 138 & 0x7f is 10, which prints WARNING.
    switch (level & 0x7f /* Do not print out the flag bits. */) {
      case 5: levelstr = "ERROR"; break;
      case 10: levelstr = "WARNING"; break;
      case 12: levelstr = "PROBLEM"; break;
      case 15: levelstr = "INFO"; break;
      case 20: levelstr = "DEBUG"; break;
      case 100: levelstr = "UNIMPORTANT"; break;
      default:    levelstr = "UNDEFINED("+level+")"; break;
    }
    return levelstr;
  }

  /** Prefixes every line of a log entry with a bracketed column.
   * @param line the log entry, changed in place
   * @param c optional text for the first column
   * @param threadName optional text for the second column
   * @param level the log level with its flag bits; 0x800 surrounds the entry with separator
   *   lines
   */
  public static void formatEntry(
    TextFormatter whenFormatter, 
    prirono.util.CharArrayBuilder line, 
    String c, String threadName, int level
  ) {
    prirono.util.CharArrayBuilder sb = new prirono.util.CharArrayBuilder(
      29
    );
    sb.appendChar2('[');
    if (c != null) sb.appendString(c);
    whenFormatter.format(sb);
    // The first column, after '[', is padded to 10 chars. The second pads the total to 15.
    sb.appendRepeated(' ', Math.max(0, 
        10 /* The first column is 10 chars wide. */
        -(sb.length() - 1)));
    if (threadName != null) sb.appendString(threadName);
    whenFormatter.format(sb);
    sb.appendRepeated(' ', Math.max(0,
        15 - /* We've already written... */( sb.length() - 1)));
    sb.appendString("]  ");
    
    // Flag 0x10000 turns newlines into spaces, so the entry stays on one line.
    if ((0x10000 & level) != 0) {
      line.replaceChar('\n', SPACES);
    }
    
    // Every newline gets the column prefix, and so does the start of the entry.
    line.replaceChar('\n', sb);
    line.insertBuilder(0, sb);
    
    if ((level & 0x800) != 0) {
      line.insertBuilder(0, SEPARATOR);
      if (line.lastChar() != '\n') line.appendChar2('\n');
      line.appendBuilder(SEPARATOR);
      // Drops the last line separator of the closing stars.
      line.dropLast(LINE_SEPARATOR.length());
    }
  }
}
