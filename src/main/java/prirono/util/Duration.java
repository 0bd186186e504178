/*
 * Formats millisecond spans as text by choosing a TimeSpan pattern from which units are nonzero.
 * appendSign writes any minus sign first. It also writes values outside the range it accepts as a
 * date and stops formatting there.
 */
package prirono.util;

/**
 * Functions for converting durations
 * to human readable output.
 */
public final class Duration {
    public static TextAppender appendDuration(TextAppender result, long millis) {
        long absMillis=appendSign(result, millis);
        // -1 means appendSign already wrote a date and nothing more is added; only a real zero
        // prints "0 s".
        if (absMillis <= 0) {
            if (absMillis == 0) result = result.appendString("0 s");
            return result;
        }
        TimeSpan t = new TimeSpan(absMillis);
        // Trailing zero units are dropped from the pattern. For 1500 ms, days, hours and minutes
        // are 0, millis is 500 and seconds is 1, which is under 10, so "sSSS 'ms'" is chosen; an
        // exact 2 hours gives "H 'h'".
        String format = (t.days != 0) ?
                        (t.millis != 0) ? "D'd' HH:mm:ss.SSS" :
                        (t.seconds != 0) ? "D'd' HH:mm:ss" :
                        (t.minutes != 0) ? "D'd' HH:mm" : (t.hours != 0) ? "D'd' H'h'" : "D 'd'" :
                        (t.hours != 0) ?
                        (t.millis != 0) ? "H:mm:ss.SSS" :
                        (t.seconds != 0) ? "H:mm:ss" :
                        (t.minutes != 0) ? "H:mm" : "H 'h'" :
                        (t.minutes != 0) ?
                        (t.millis != 0) ? "m'm' s.SSS's'" :
                        (t.seconds != 0) ? "m'm' s's'" : "m 'm'" :
                        (t.millis != 0) ? (t.seconds == 0) ? "S 'ms'" :
                        (t.seconds < 10) ? "sSSS 'ms'" : "s.SSS 's'" : "s 's'";
        t.format(result, format);
        return result;
    }

    public static TextAppender appendShortDuration(TextAppender result, long millis) {
        long absMillis=appendSign(result, millis);
        if (absMillis <= 0) {
            if (absMillis == 0) result = result.appendString("0 s");
            return result;
        }
        TimeSpan t = new TimeSpan(absMillis);
        // Unlike appendDuration, milliseconds are kept in every pattern once minutes or larger
        // units are present.
        String format= (t.days != 0) ? "D'd' HH:mm:ss.SSS" :(t.hours != 0)?"H:mm:ss.SSS" :
                        (t.minutes != 0)? "m'm' s.SSS's'" :
                        (t.seconds == 0) ? "S 'ms'" :
                        (t.seconds < 10) ? "sSSS 'ms'" : "s.SSS 's'";
        t.format(result, format);
        return result;
    }

    // Appends the sign and returns the absolute value; values out of range are written as a date and give -1.
    private static long appendSign(TextAppender result, long timeSpan) {
        long absTimeSpan;
        if (timeSpan < 0) {
          // The bound keeps the negation in range; Long.MIN_VALUE takes the date path, so
          // -timeSpan cannot overflow.
          if (timeSpan >= -9130600743261175808L) {
            result.appendChar('-');
            absTimeSpan=-timeSpan;
          } else {
            new TimeSpan(timeSpan).format(result, "yyyy-MM-dd HH:mm:ss z");
            absTimeSpan=-1;
          }
        } else {
          if (timeSpan > 9130600743261175807L) {
            new TimeSpan(timeSpan).format(result,"yyyy-MM-dd HH:mm:ss z");
            absTimeSpan=-1;
          } else {
            absTimeSpan=timeSpan;
          }
        }
        return absTimeSpan;
    }

    /**
     * formatLong uses the always-with-milliseconds pattern of appendShortDuration, while format
     * and formatShort use the trimmed pattern of appendDuration.
     */
    public static String formatLong(long timeSpanMillis) {
        return appendShortDuration(new CharArrayBuilder(20), timeSpanMillis).toString();
    }

    public static String format(long timeSpanMillis) {
        return formatShort(timeSpanMillis);
    }

    public static String formatShort(long timeSpanMillis) {
        return appendDuration(new CharArrayBuilder(20), timeSpanMillis).toString();
    }


}
