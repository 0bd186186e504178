/*
 * Turns guide timestamp strings into Joda DateTime values through shared static formatters,
 * measures the minutes from now to a given time, and shifts a time by signed hour and minute
 * offsets.
 */
package com.dalnenia.android.movistartv.utils;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    public static final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static final DateTimeFormatter formatterZone = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * English locale lets day and month names such as "Wed Jan" parse whatever the device locale
     * is.
     */
    public static final DateTimeFormatter format = DateTimeFormat.forPattern("EEE MMM dd HH:mm:ss Z YYYY").withLocale(Locale.ENGLISH);

    public static DateTime convertString(String time) {
        DateTime time1;
        try {
            time1 = formatter.parseDateTime(time);

        } catch (Exception e) {
            // Any failure of the first pattern reaches this second parse; if it fails too, its
            // exception goes to the caller.
            time1 = DateTimeFormat.forPattern("yyyy-MM-ddTHH:mm:ss").parseDateTime(time);
        }

        return time1;
    }

    public static DateTime convertStringZone(String time) {
        return formatterZone.parseDateTime(time);
    }

    public static DateTime convertStringTwitter(String time) {
        return format.parseDateTime(time);
    }

    public static int getMinutesTimeDifference(DateTime time) {
        // Counts whole minutes from now, so the result is positive for a future time and negative
        // for a past one.
        return Minutes.minutesBetween(new DateTime(), time).getMinutes();
    }

    /**
     * Zero offsets leave the time unchanged; for example, hour -2 and min 30 give 10:00 to 08:30.
     */
    public static DateTime convertZone(DateTime time, int hour, int min) {
        // DateTime is immutable: keep the returned instance
        if (hour > 0) {
            time = time.plusHours(hour);
        }

        if (hour < 0) {
            time = time.minusHours(Math.abs(hour));
        }

        if (min > 0) {
            time = time.plusMinutes(min);
        }

        if (min < 0) {
            time = time.minusMinutes(Math.abs(min));
        }

        return time;

    }


}
