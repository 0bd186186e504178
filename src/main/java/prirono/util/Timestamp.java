package prirono.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time in milliseconds since 1970, written as text in a date pattern.
 */
public class Timestamp {
    private final long time;

    public Timestamp(long time) {
        this.time = time;
    }

    /** Appends the time, written in the pattern of java.text.SimpleDateFormat, to the buffer. */
    public void format(CharArrayBuilder buffer, String pattern) {
        buffer.append(new SimpleDateFormat(pattern).format(new Date(time)));
    }
}
