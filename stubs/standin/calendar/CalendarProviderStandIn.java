/*
 * Each call maps its URI to a code whose slot in TABLES names the table. An even code marks a URI
 * that ends in a row id, which withId and withIdArg turn into an _id=? clause and its last
 * selection value.
 */
package standin.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stands in for Android's calendar provider (CalendarContract, authority "com.android.calendar"),
 * which is part of the host system and which Robolectric does not have. It keeps one local
 * calendar and the events and reminders the app inserts, in an in-memory database: query, insert
 * and delete on calendars, events and reminders, with or without a row id; deleting an event
 * deletes its reminders, as the host's provider does. Register it with
 * Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY).
 */
public class CalendarProviderStandIn extends ContentProvider {

    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4, REMINDERS = 5, REMINDER_ID = 6;
    private static final String[] TABLES = {null, "calendars", "calendars", "events", "events", "reminders", "reminders"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders/#", REMINDER_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new CalendarDatabase(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown calendar URI " + uri);
        }
        return match;
    }

    /**
     * A URI with a row id narrows the caller's selection to that row.
     */
    private static String withId(int match, String selection) {
        if (match % 2 == 0) {
            String byId = CalendarContract.Events._ID + "=?";
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    /**
     * The row id of the URI goes last among the selection's values.
     */
    private static String[] withIdArg(int match, Uri uri, String[] selectionArgs) {
        if (match % 2 == 0) {
            int count = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[count + 1];
            if (count > 0) {
                System.arraycopy(selectionArgs, 0, args, 0, count);
            }
            args[count] = String.valueOf(ContentUris.parseId(uri));
            return args;
        }
        return selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        return helper.getReadableDatabase().query(TABLES[match], projection, withId(match, selection),
                withIdArg(match, uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        long id = helper.getWritableDatabase().insertOrThrow(TABLES[match], null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = withId(match, selection);
        String[] args = withIdArg(match, uri, selectionArgs);
        if (match == EVENTS || match == EVENT_ID) {
            String events = "SELECT " + CalendarContract.Events._ID + " FROM events" + (where == null ? "" : " WHERE " + where);
            db.delete("reminders", CalendarContract.Reminders.EVENT_ID + " IN (" + events + ")", args);
        }
        return db.delete(TABLES[match], where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        return helper.getWritableDatabase().update(TABLES[match], values, withId(match, selection),
                withIdArg(match, uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every URI, whereas the host's provider names a MIME type for event
        // and reminder URIs.
        return null;
    }

    private static class CalendarDatabase extends SQLiteOpenHelper {

        CalendarDatabase(Context context) {
            // No file name: the database lives in memory for the provider's lifetime.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_displayName TEXT)");
            // The host's events table has many more columns, such as description and
            // eventLocation; inserting or querying one of those here fails with an SQLite error.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                    + " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER,"
                    + " method INTEGER)");
            ContentValues calendar = new ContentValues();
            calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Local");
            db.insert("calendars", null, calendar);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
