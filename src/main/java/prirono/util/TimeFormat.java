/*
 * Formats a millisecond time as year-month-day hours:minutes:seconds.millis in the default time
 * zone.
 */
package prirono.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times in milliseconds since 1970 as text.
 */
public final class TimeFormat {
    private TimeFormat() {
    }

    public static String format(long time) {
        // A new formatter per call, as SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }
}
