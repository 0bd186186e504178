package prirono.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A length of time split into days, hours, minutes, seconds and milliseconds.
 */
public final class TimeSpan {
    public final long millisTotal;

    public final long days;

    public final int hours;

    public final int minutes;

    public final int seconds;

    public final int millis;

    public TimeSpan(long millisTotal) {
        this.millisTotal = millisTotal;
        final long abs = Math.abs(millisTotal);
        millis = (int) (abs % 1000);
        seconds = (int) (abs / 1000 % 60);
        minutes = (int) (abs / 60000 % 60);
        hours = (int) (abs / 3600000 % 24);
        days = abs / 86400000;
    }

    /**
     * Writes the span by a pattern: D days, H hours, m minutes, s seconds, S milliseconds (a
     * repeated letter pads with zeros to that width), text in single quotes as it is. A pattern
     * with a year (y) writes the span as a date, counted from 1970.
     */
    public void format(TextAppender out, String pattern) {
        if (pattern.indexOf('y') >= 0) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.appendString(dateFormat.format(new Date(millisTotal)));
            return;
        }
        int i = 0;
        while (i < pattern.length()) {
            final char c = pattern.charAt(i);
            if (c == '\'') {
                final int end = pattern.indexOf('\'', i + 1);
                out.appendRange(pattern, i + 1, end);
                i = end + 1;
                continue;
            }
            int n = 1;
            while (i + n < pattern.length() && pattern.charAt(i + n) == c) n++;
            final long value = (c == 'D') ? days : (c == 'H') ? hours : (c == 'm') ? minutes
                : (c == 's') ? seconds : (c == 'S') ? millis : -1;
            if (value < 0) {
                out.appendRepeated(c, n);
            } else {
                final String digits = Long.toString(value);
                out.appendRepeated('0', n - digits.length());
                out.appendString(digits);
            }
            i += n;
        }
    }
}
