package com.dalnenia.android.movistartv.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalnenia.android.movistartv.sqlite.CalendarSQLite;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Static helpers that link guide programs to device calendar events. A local "Calendar" table
 * keyed by generatePreferenceKey keeps the event id so the reminder can be found and removed
 * later.
 */
public class CalendarUtils {

    /**
      * <div class="es">
      * Utility que genera un String con formato:
      * <br>
      * <br>
      * <b>HH:mm</b>
      * <br>
      * <br>
      * a partir
      * de un string con formato:
      * <br>
      * <br>
      * <b>"yyyy-MM-dd'T'HH:mm:ss"</b>
      *
      * @param dateTime {@link String} en formato isoFormat
      *
      * @return {@link String} en formato:
      * <br>
      * <br>
      * <b>"HH:mm"</b>
      * <br>
      * <br>
      *          formato nueva String Fecha
      * </div>
      */
    public static String formatTime(String dateTime) {
        String strTime;
        // The output uses the device's default locale and time zone. A zoneless input such as
        // "...T21:30:00" keeps its clock time and gives "21:30".
        SimpleDateFormat returnSDF = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        try {
            // parse(String) stops at the first character the pattern does not match, so an input
            // with a trailing offset also succeeds here and the offset is ignored. The zoned
            // fallback only runs when this prefix itself fails.
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
            Date stdDateTime = originalSDF.parse(dateTime);
            cal.setTime(stdDateTime);
            strTime = returnSDF.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();

            try {
                String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
                SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
                Date stdDateTime = originalSDF.parse(dateTime);
                cal.setTime(stdDateTime);
                strTime = returnSDF.format(cal.getTime());
            } catch (ParseException pe) {
                pe.printStackTrace();
                // If both patterns fail, the method returns an empty string instead of throwing. A
                // null input is not a ParseException, so it is not caught here.
                strTime = "";
            }

        }

        return strTime;

    }

    /**
      * <div class="es">
      * Utility que genera un String con formato:
      * <br>
      * <br>
      * <b>dd-MM-yyyy</b>
      * <br>
      * <br>
      * a partir
      * de un string con formato:
      * <br>
      * <br>
      * <b>"yyyy-MM-dd'T'HH:mm:ss"</b>
      *
      * @param dateTime {@link String} en formato isoFormat
      *
      * @return {@link String} en formato:
      * <br>
      * <br>
      * <b>"dd-MM-yyyy"</b>
      * <br>
      * <br>
      *          formato nueva String Fecha
      * </div>
      */
    public static String formatDate(String dateTime) {
        String strTime;
        // Day first with two digits, e.g. "07-03-2015". isShowToday compares it with today's date
        // in the same format.
        SimpleDateFormat returnSDF = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        try {
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
            Date stdDateTime = originalSDF.parse(dateTime);
            cal.setTime(stdDateTime);
            strTime = returnSDF.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();

            try {
                String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
                SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
                Date stdDateTime = originalSDF.parse(dateTime);
                cal.setTime(stdDateTime);
                strTime = returnSDF.format(cal.getTime());
            } catch (ParseException pe) {
                pe.printStackTrace();
                // An unparseable input yields an empty string, which isShowToday never matches.
                strTime = "";
            }

        }

        return strTime;

    }

    /**
      * <div class="es">
      * Utility que convierte un String con formato horario
      * a milesegundos
      *
      * @param time {@link String} en formato:
      * <br>
      * <br>
      * <b>"yyyy-MM-dd'T'HH:mm:ssZ"</b>
      * <br>
      * <br>
      * <b>"yyyy-MM-dd'T'HH:mm:ss"</b>
      * <br>
      * <br>
      * <b>"yyyy-MM-ddTHH:mm:ss"</b>
      * <br>
      * <br>
      * <b>"HH:mm:ss dd-MM-yyyy"</b>
      * <br>
      * <br>
      *
      * @return valor time convertido en long en milisegundos
      * </div>
      */
    @SuppressLint("SimpleDateFormat")
    private static long getTimeInMillis(String time){
        // The patterns are tried in order and the first that parses wins. If none parses, the
        // result stays 0, the epoch.
        boolean error = false;
        long timeMillis = 0;

        try {
            // Unlike formatTime, the zoned pattern goes first here, so a trailing offset is
            // honoured. A zoneless string fails on the missing zone and falls through to the next
            // pattern.
            String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
            SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
            Calendar cal = Calendar.getInstance();
            cal.setTime(originalSDF.parse(time));
            timeMillis = cal.getTimeInMillis();
        } catch (ParseException e) {
            error = true;
        }

        if (error){
            error = true;
            try {
                String pattern = "yyyy-MM-dd'T'HH:mm:ss";
                SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));
                timeMillis = cal.getTimeInMillis();
                error = false;
            } catch (ParseException e){

            }
        }

        if (error){
            error = true;
            try {
                String pattern = "yyyy-MM-ddTHH:mm:ss";
                SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));
                timeMillis = cal.getTimeInMillis();
                error = false;
            } catch (ParseException | IllegalArgumentException e){
                // El patrón sin comillas en la T no es válido; se sigue con el siguiente formato
            }
        }

        // This is the last format tried. If it also fails, timeMillis remains 0.
        if (error){
            try {
                String pattern = "HH:mm:ss dd-MM-yyyy";
                SimpleDateFormat originalSDF = new SimpleDateFormat(pattern, java.util.Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));
                timeMillis = cal.getTimeInMillis();
            } catch (ParseException e){

            }
        }

        // Callers get 0 for any unparseable string. isShowNow then treats it as the epoch, and
        // isShowExpired treats such an end as already past.
        return timeMillis;
    }

    /**
      * <div class="es">
      * Utility que inserta en el calendario un evento, con recordatorio,
      * dado un programa con Inicio y Fin
      *
      * @param context: {@link Context}
      * @param programName: {@link String}
      * @param startTime: {@link String}
      * @param finishTime: {@link String}
      *
      * @return Id del evento para recuperarlo posteriormente, -1 si no hay calendario
      * </div>
      */
    @SuppressLint("NewApi")
    public static long putEventInCalendar(Context context, String programName, String startTime, String finishTime) {
        // Unparseable times become 0, so the event is still inserted, at the epoch, rather than
        // rejected.
        long beginTime = getTimeInMillis(startTime); 
        long endTime = getTimeInMillis(finishTime); 
        
        // DTSTART and DTEND are absolute millis. The default zone ID is only recorded as the
        // event's time zone.
        TimeZone timeZone = TimeZone.getDefault();

        ContentResolver cr = context.getContentResolver(); 
        ContentValues values = new ContentValues();
        values.put(Events.DTSTART, beginTime); 
        values.put(Events.DTEND, endTime); 
        values.put(Events.TITLE, programName);
        
        long eventID = 0;
        
        // Only the first calendar id returned by the provider gets the event. The query has no
        // sort order, so the provider's order decides which calendar that is.
        int[] id_calendars = getCalendarId(context); 
        if(id_calendars.length == 0){ 
            Toast.makeText(context, "Calendario no disponible", Toast.LENGTH_SHORT).show();
            // -1 tells the caller that no calendar exists. No event or reminder is written in that
            // case.
            eventID = -1; 
        }else{ 
        Uri eventsURI = android.provider.CalendarContract.Events.CONTENT_URI; 
        values.put(Events.CALENDAR_ID, (long) id_calendars[0]);
        values.put(Events.EVENT_TIMEZONE, timeZone.getID()); 
        values.put(Events.ALL_DAY, 0); 
 
            Uri uri = cr.insert(eventsURI, values); 
            // The provider returns a content URI whose last path segment is the new event's row
            // id.
            eventID = Long.parseLong(uri.getLastPathSegment()); 
 
            ContentValues reminderValues = new ContentValues();
            // The reminder fires 5 minutes before DTSTART. Method 1 is the provider's alert
            // method.
            reminderValues.put("minutes", 5);
            reminderValues.put("event_id", eventID);
            reminderValues.put("method", 1); 
            // The reminder is inserted after the event because it needs the event id just
            // obtained.
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues); 
        } 

        return eventID; 
    } 

    /**
     * <div class="es">
     * Utility eliminar evento de un calendario
     *
     * @param c: {@link Context}
     * @param eventID: {@link Long} 
     * @return int: número de filas eliminadas
     * </div>
     */
    @SuppressLint("NewApi")
    public static int deleteCalendarEntry(Context c, long eventID){
        int iNumRowsDeleted = 0;

        Uri eventsURI = Events.CONTENT_URI;
        Uri eventUri = ContentUris.withAppendedId(eventsURI, eventID);
        // Deleting by the event's own URI removes at most that row. An unknown id returns 0.
        iNumRowsDeleted = c.getContentResolver().delete(eventUri, null, null);

        Log.i("CalendarUtils", "Deleted " + iNumRowsDeleted + " calendar entry.");

        return iNumRowsDeleted;
    }

    /**
      * <div class="es">
      * Utility que nos devuelve las id de los calendarios
      *
      * @param c: {@link Context}
      *
      * @return int[] identificadores de calendario
      * </div>
      */
    @SuppressLint("NewApi")
    public static int[] getCalendarId(Context c){ 
        // Stays empty when the provider has no calendars, and putEventInCalendar checks for length
        // 0.
        int[] aux = {}; 
        String[] projection = new String[] { 
                CalendarContract.Calendars._ID, 
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME }; 
        Uri calendars = CalendarContract.Calendars.CONTENT_URI; 
        Cursor managedCursor = c.getContentResolver().query(calendars, 
                projection, null, null, null); 
         
        // Ids are copied in cursor order. Index 0 becomes the calendar used by putEventInCalendar.
        if (managedCursor.moveToFirst()) {  
            int cont = 0;  
            int id;    
                aux = new int[managedCursor.getCount()];  
                do {   
                    id = managedCursor.getInt(0);   
                    aux[cont] = id;   
                    cont++;      
                } while (managedCursor.moveToNext());   
        } 
        managedCursor.close();  
        return aux; 
    } 

    /**
      * <div class="es">
      * Utility que Función para convertir String a DateTime
      *
      * @param time: {@link String}
      *
      * @return DateTime {@link DateTime}
      * </div>
      */
    public static DateTime convertStringToDateTime(String time) {
        // Accepts only the zoneless form. Joda throws IllegalArgumentException for any other text,
        // including an offset suffix.
        DateTimeFormatter originalSDF = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
        return originalSDF.parseDateTime(time);
    }

    /**
     * <div class="es">
     * Determina si un programa está en emisión en el momento de consultarlo
     *
     * @param startTime: {@link String}
     * @param endTime: {@link String}
     *
     * @return boolean
     * </div>
     */
    @SuppressLint("DefaultLocale")
    public static boolean isShowNow(String startTime, String endTime){

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Epoch millis, on the same scale as getTimeInMillis.
        long now = cal.getTime().getTime();

        long start = getTimeInMillis(startTime);
        long end = getTimeInMillis(endTime);

        Log.e("CalendarUtils", "now: " + now);
        Log.e("CalendarUtils", "start: " + start);
        Log.e("CalendarUtils", "end: " + end);

        // The interval is half-open: a program starting exactly now counts, one ending exactly now
        // does not. An unparseable end (0) is never "now".
        if(now >= start && now < end)
            return true;
        else
            return false;

    }


    /**
     * <div class="es">
     * Determina si un programa ya se puede eliminar como recordatorio
     *
     * @param endTime: {@link String}
     *
     * @return boolean
     * </div>
     */
    @SuppressLint("DefaultLocale")
    public static boolean isShowExpired(String endTime){
        // A null endTime counts as expired. An unparseable one does too, since its end becomes 0
        // and now < 0 is false.
        boolean expired = true;

        if (endTime != null){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            long now = cal.getTimeInMillis();

            long end = getTimeInMillis(endTime);

            if(now < end)
                expired = false;
        }

        return expired;

    }


    /**
      * <div class="es">
      * Determina si un programa está en emisión hoy
      *
      * @param startTime: {@link String}
      *
      * @return boolean
      * </div>
      */
    public static boolean isShowToday(String startTime){

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // The whole dd-MM-yyyy date is compared, so day, month and year must all match. An empty
        // formatDate result never matches.
        String day = formatDate(startTime);

        // formatDate devuelve el día con dos dígitos
        if (day.equals(new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime())))
            return true;
        else
            return false;

    }


    /**
      * <div class="es">
      * Guarda en base de datos local un recordatorio de programa
      * Este sirve para conservar la relación entre el programa y el id del evento
      * para poder borrarlo posteriormente
      *
      * @param context: {@link Context}
      * @param p: {@link Program}
      * @param eventId: long
      *
      * @return boolean 
      * </div>
      */
    public static boolean saveEvent(Context context, Program p, long eventId){

        boolean eventSaved = false;

        // A null program or a missing start or end date writes nothing and returns false.
        if(p != null && p.getStartDate() != null && p.getEndDate() != null) { // Si el programa tiene inicio y fin

            // Only the case where both dates are empty is rejected. One empty date is still saved.
            if(p.getStartDate().isEmpty() && p.getEndDate()
                .isEmpty()) // Si ambos datos son vacios
                return false; // Es imposible conseguir con seguridad un programa mediante su titulo, hora inicio y hora fin

            // isProgramAlreadySaved, deleteEventId and getEventId look rows up by this same key.
            // Id, name, start and end must be unchanged for them to find the row.
            String key = generatePreferenceKey(p);
            CalendarSQLite helperDB = new CalendarSQLite(context);
            SQLiteDatabase db = helperDB.getWritableDatabase();

            Log.e("CalendarUtils", "Guardando Programa " + key);

            Gson gson = new Gson();
            ContentValues cv = new ContentValues();
            cv.put("program_key", key);
            cv.put("event_id", eventId);
            // The JSON is read back by column index 3 with SELECT *, so the table's column order
            // must keep it fourth.
            cv.put("program", gson.toJson(p));
            // SQLiteDatabase.insert returns -1 when the row could not be written, which is
            // reported as false.
            if (db.insert("Calendar", null, cv) != -1) {
                eventSaved = true;
                Log.e("CalendarUtils", "Evento " + key + " Insertado con éxito!");
            }
            db.close();

        }

        return eventSaved;
    }


    /**
      * <div class="es">
      * Determina si un programa está recordado en base de datos local
      *
      * @param context: {@link Context}
      * @param p: {@link Program}
      *
      * @return boolean
      * </div>
      */
    public static boolean isProgramAlreadySaved(Context context, Program p) {

        // Unlike saveEvent, missing dates throw here instead of returning false.
        if(p.getStartDate() == null || p.getEndDate() == null)
            throw new RuntimeException("Program doesn't have start time, nor end time!");

        String key = generatePreferenceKey(p);
        CalendarSQLite helperDB = new CalendarSQLite(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // The key is placed between single quotes. generatePreferenceKey strips "'" so the key
        // cannot end this literal.
        String query = "SELECT 1 FROM Calendar WHERE program_key='" + key + "'";

        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst()) {
            cursor.close();
            db.close();
            Log.i("CalendarUtils", "program: " + key + " exists");
            return true;
        }
        else {
            cursor.close();
            db.close();
            Log.i("CalendarUtils", "program: " + key + " doesn't exists");
            return false;
        }
    }

    /**
      * <div class="es">
      * Borra un recordatorio de programa de base de datos local
      *
      * @param context: {@link Context}
      * @param p: {@link Program}
      *
      * @return boolean
      * </div>
      */
    public static boolean deleteEventId(Context context, Program p){

        boolean eventDeleted = false;

        String key = generatePreferenceKey(p);
        CalendarSQLite helperDB = new CalendarSQLite(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // Delete the rows of this program
        int rows = db.delete("Calendar", "program_key='" + key + "'", null);
        // Only the local row is removed. The calendar event itself is deleted by
        // deleteCalendarEntry.
        if (rows > 0) {
            eventDeleted = true;

            Log.e("CalendarUtils", "Programa " + key + " eliminado");
            db.close();
        } else {
            db.close();
        }

        return eventDeleted;

    }


    /**
      * <div class="es">
      * Recupera el id del evento dado un programa de Guide Core, a partir de lo
      * Guardado en local
      *
      * @param context: {@link Context}
      * @param p: {@link Program}
      *
      * @return long
      * </div>
      */
    public static long getEventId(Context context, Program p) {

        String key = generatePreferenceKey(p);

        Log.i("CalendarUtils", "retrieving event: " + key);

        CalendarSQLite helperDB = new CalendarSQLite(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // Stays 0 when the program has no saved row.
        long to_return = 0;
        String query = "SELECT event_id FROM Calendar WHERE program_key='" + key + "'";

        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst())
            to_return = cursor.getInt(0);

        cursor.close();
        db.close();

        return to_return;

    }

    /**
      * <div class="es">
      * Recupera todos los recordatorios de programas thru local
      *
      * @param context: {@link Context}
      *
      * @return ArrayList<Program>
      * </div>
      */
    public static ArrayList<Program> getAllReminded_Programs(Context context) {

        ArrayList<Program> programs = new ArrayList<>();

        CalendarSQLite helperDB = new CalendarSQLite(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // Extract events ids from calendar thru local
        String query = "SELECT * FROM Calendar";

        Cursor cursor = db.rawQuery(query, null);

        // On an empty table moveToFirst fails and isAfterLast is true, so an empty list is
        // returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Gson gson = new Gson();
            // Column 3 holds the Program JSON written by saveEvent.
            Program p = gson.fromJson(cursor.getString(3), Program.class);
            programs.add(p);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return programs;
    }

    /**
     * <div class="es">
     * Recupera todos los recordatorios de programas thru local, cuyo
     * inicio fue hace menos de 2 días
     *
     * @param context: {@link Context}
     *
     * @return ArrayList<Program>
     * </div>
     */
    public static ArrayList<Program> getAllRecentRemindedPrograms(Context context) {

        ArrayList<Program> programs = new ArrayList<>();

        CalendarSQLite helperDB = new CalendarSQLite(context);
        SQLiteDatabase db = helperDB.getReadableDatabase();

        // Extract events ids from calendar thru local
        String query = "SELECT * FROM Calendar";

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Gson gson = new Gson();
            Program p = gson.fromJson(cursor.getString(3), Program.class);

            // A start date that DateUtils.convertString cannot parse throws here and ends the
            // whole listing.
            DateTime showTime = DateUtils.convertString(p.getStartDate());
            DateTime now = new DateTime();
            // Keeps programs that start in the future or started less than 2 days ago. A start at
            // 20:00 is kept until 20:00 two days later, exclusive.
            if(now.getMillis() < showTime.plusDays(2).getMillis())
                programs.add(p);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return programs;
    }


    /**
      * <div class="es">
      * Utility que genera un String con formato :"IdProgram+Name+StartDate+EndDate"
      * sin ':', ' ', '\'' ni '-', que se utiliza como clave del recordatorio
      *
      * @param p: {@link Program}
      *
      * @return String KEY
      * </div>
      */
    public static String generatePreferenceKey(Program p){
        // Id, then name (or original title when name is null), then start and end, with ':', ' ',
        // "'" and '-' removed. For example, id 42 and name "Top News" begin the key "42TopNews".
        return (p.getIdProgram()
                + (p.getName() == null ? p.getOriginalTitle() : p.getName())
                + p.getStartDate()
                + p.getEndDate())
                .replace(":", "").replace(" ", "").replace("'", "").replace("-", "");
    }

}
