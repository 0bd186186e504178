/*
 * Turns programme time strings into display times and epoch milliseconds, decides whether a show
 * is on now or already over, and adds or removes events in the device calendar through the
 * Calendar content provider. Parsing uses SimpleDateFormat in US locale with the device's default
 * time zone. putEventInCalendar gets the event bounds from getTimeInMillis, the target calendar
 * from getCalendar and the provider address from getCalendarUriBase. Every failure is printed or
 * logged rather than thrown.
 */
package com.dalnenia.android.myremote.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Tries the input patterns in a fixed order and returns the first successful parse as a
     * 24-hour "HH:mm"; for example, a string ending in 08:30:00 PM comes out as "20:30". Only the
     * time of day is returned, so it does not matter whether the day and month were read the right
     * way round. SimpleDateFormat is lenient by default, so a later pattern is reached only when
     * an earlier one rejects the string, such as a dash-separated date.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatChannelDetailTime(String time) {
        SimpleDateFormat returnSDF;

        SimpleDateFormat originalSDF;
        Calendar cal;
        String date;
        try {
            returnSDF = new SimpleDateFormat("HH:mm");
            originalSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            cal = Calendar.getInstance();
            cal.setTime(originalSDF.parse(time));
            date = returnSDF.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                returnSDF = new SimpleDateFormat("HH:mm");
                originalSDF = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);
                cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));
                date = returnSDF.format(cal.getTime());
            } catch (ParseException e1) {
                e1.printStackTrace();
                try {
                    returnSDF = new SimpleDateFormat("HH:mm");
                    originalSDF = new SimpleDateFormat("d/M/yyyy hh:mm:ss a", Locale.US);
                    cal = Calendar.getInstance();
                    cal.setTime(originalSDF.parse(time));
                    date = returnSDF.format(cal.getTime());
                } catch (ParseException e2) {
                    e2.printStackTrace();
                    try {
                        returnSDF = new SimpleDateFormat("HH:mm");
                        originalSDF = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
                        cal = Calendar.getInstance();
                        cal.setTime(originalSDF.parse(time));
                        date = returnSDF.format(cal.getTime());
                    } catch (ParseException e3) {
                        e3.printStackTrace();
                        try {
                            returnSDF = new SimpleDateFormat("HH:mm");
                            originalSDF = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
                            cal = Calendar.getInstance();
                            cal.setTime(originalSDF.parse(time));
                            date = returnSDF.format(cal.getTime());
                        } catch (ParseException e4) {
                            e4.printStackTrace();
                            try {
                                returnSDF = new SimpleDateFormat("HH:mm");
                                originalSDF = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
                                cal = Calendar.getInstance();
                                cal.setTime(originalSDF.parse(time));
                                date = returnSDF.format(cal.getTime());
                            } catch (ParseException e5) {
                                e5.printStackTrace();
                                try {
                                    // Last fallback, for input with no AM/PM marker; its output
                                    // uses the 12-hour "hh" field and has no marker.
                                    returnSDF = new SimpleDateFormat("hh:mm");
                                    originalSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", Locale.US);
                                    cal = Calendar.getInstance();
                                    cal.setTime(originalSDF.parse(time));
                                    date = returnSDF.format(cal.getTime());
                                } catch (ParseException e6) {
                                    e6.printStackTrace();
                                    // When no pattern parses, the result is an empty string.
                                    date = "";
                                }
                            }
                        }
                    }
                }
            }
        }

        return date;
    }

    /**
     * Parses "MM/dd/yyyy hh:mm:ss a" in the default time zone and returns epoch milliseconds, or 0
     * when the string cannot be parsed.
     */
    @SuppressLint("SimpleDateFormat")
    private static long getTimeInMillis(String time) {

        SimpleDateFormat originalSDF;
        Calendar cal;
        long timeMillis = 0;
        boolean error = false;
        try {

            originalSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

            cal = Calendar.getInstance();
            cal.setTime(originalSDF.parse(time));

            timeMillis = cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            error = true;
        }

        if (error) {
            try {
                originalSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

                cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));

                timeMillis = cal.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        Log.e("getTimeInMillis: " + timeMillis);
        return timeMillis;
    }

    @SuppressLint("NewApi")
    public static long putEventInCalendar(Context c, String showname, String startTime, String finishTime) {

        // An unparseable time turns into 0, the epoch start, rather than an error.
        long beginTime = getTimeInMillis(startTime);
        long endTime = getTimeInMillis(finishTime);

        Log.e("beginTime: " + beginTime);
        Log.e("endTime: " + endTime);

        TimeZone timeZone = TimeZone.getDefault();

        ContentResolver cr = c.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, beginTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.TITLE, showname);


        long eventID = -1;
        int[] id_calendars = getCalendar(c);
        // With no calendar on the device, only a toast is shown and -1 is returned.
        if (id_calendars.length == 0) {

            Toast.makeText(c, "Calendario no disponible", Toast.LENGTH_SHORT).show();

        } else {

            // The events URI is built on whichever provider base getCalendarUriBase detected.
            Uri eventsURI = Uri.parse(getCalendarUriBase(c) + "/events");
            // The event goes into the first calendar the query returned, whatever its display
            // name.
            values.put(CalendarContract.Events.CALENDAR_ID, (long) id_calendars[0]);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            values.put(CalendarContract.Events.ALL_DAY, 0);


            // The provider returns the new event's URI, whose last path segment is its numeric id.
            Uri uri = cr.insert(eventsURI, values);


            // Retrieve ID
            eventID = Long.parseLong(uri.getLastPathSegment());


            // Add Reminder For Events
            ContentValues reminderValues = new ContentValues();
            // Adds an alert reminder 5 minutes before the event starts.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 5);
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(Uri.parse(getCalendarUriBase(c) + "/reminders"), reminderValues);

        }


        // The inserted event id, or -1 when no calendar was available.
        return eventID;
    }

    public static int deleteCalendarEntry(Context c, long entryID) {

        // The base already ends in "/", so "events" is appended directly, then the id is added as
        // the last segment. Returns the number of rows the provider deleted.
        Uri eventsUri = Uri.parse(getCalendarUriBase(c) + "events");
        Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
        int iNumRowsDeleted = 0;
        iNumRowsDeleted = c.getContentResolver().delete(eventUri, null, null);

        Log.i("Deleted " + iNumRowsDeleted + " calendar entry.");
        return iNumRowsDeleted;

    }

    public static int deleteCalendarEntry(Context c, int eventID) {

        // Same as the long overload, for callers that hold the id as an int.
        Uri eventsUri = Uri.parse(getCalendarUriBase(c) + "events");
        Uri eventUri = ContentUris.withAppendedId(eventsUri, eventID);
        int iNumRowsDeleted = 0;
        iNumRowsDeleted = c.getContentResolver().delete(eventUri, null, null);

        Log.i("Deleted " + iNumRowsDeleted + " calendar entry.");
        return iNumRowsDeleted;

    }

    /**
     * Collects the _id of every calendar row in query order; the array is empty when the provider
     * has none.
     */
    public static int[] getCalendar(Context c) {
        int[] id_calendars;
        int cont = 0;


        String projection[] = {"_id", "calendar_displayName"};
        Uri calendars;
        calendars = Uri.parse("content://com.android.calendar/calendars");

        ContentResolver contentResolver = c.getContentResolver();
        Cursor managedCursor = contentResolver.query(calendars, projection, null, null, null);
        id_calendars = new int[0];
        if (managedCursor.moveToFirst()) {
            // The array is sized from the cursor count, so cont never passes its end.
            id_calendars = new int[managedCursor.getCount()];
            do {
                int id_Column_ = managedCursor.getInt(0);
                id_calendars[cont] = id_Column_;
                cont++;
            } while (managedCursor.moveToNext());
        }
        managedCursor.close();


        return id_calendars;
    }

    private static String getCalendarUriBase(Context c) {

        String calendarUriBase = null;
        Uri calendars = null;
        Cursor managedCursor = null;
        try {
            calendars = Uri.parse("content://calendar/calendars");
            managedCursor = c.getContentResolver().query(calendars, new String[]{"_id"}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
            managedCursor.close();
        } else {
            try {
                calendars = Uri.parse("content://com.android.calendar/calendars");
                managedCursor = c.getContentResolver().query(calendars, new String[]{"_id"}, null, null, null);
                if (managedCursor != null) {
                    calendarUriBase = "content://com.android.calendar/";
                    managedCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return calendarUriBase;
    }

    /**
     * The interval is half-open: for a show from 20:00 to 21:00, 20:00 counts as on and 21:00 does
     * not. A start that fails to parse becomes 0, so only the end time decides.
     */
    public static boolean isShowNow(String start_time, String end_time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        long now = cal.getTime().getTime();

        long start = getTimeInMillis(start_time);
        long end = getTimeInMillis(end_time);

        Log.e("now: " + now);
        Log.e("start: " + start);
        Log.e("end: " + end);

        if (now >= start && now < end) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * A show counts as over from its end instant onward; an end time that fails to parse becomes
     * 0, so the show always counts as expired.
     */
    public static boolean isShowExpired(String end_time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        long now = cal.getTimeInMillis();


        long end = getTimeInMillis(end_time);

        if (now >= end) {
            return true;
        } else {
            return false;
        }

    }
}
