package com.dalnenia.android.movistartv;

import static com.dalnenia.android.movistartv.PageScreen.core;
import static com.dalnenia.android.movistartv.PageScreen.fetch;
import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalnenia.android.movistartv.utils.CalendarUtils;

import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.calendar.CalendarProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class PreviewFullPhoneActivityTest {

    /**
     * The user signed in by each test; remembered() also asks the server for this user's
     * reminders.
     */
    private static final String USER = "page-test";

    @Test
    public void showsTheProgramsNameChannelAndTime() throws Exception {
        PageScreen.signIn(USER);
        // upcoming() asks the guide for airings from tomorrow on, so the program's start date lies
        // in the future.
        Program program = PageScreen.upcoming(USER, 103);
        Session.setPreviewFullPhoneProgram(program);

        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();

        TextView name = (TextView) page.findViewById(R.id.program_prevfull_phone);
        // The name is filled in once the page's own request returns, so the test polls the text
        // instead of reading it right after setup.
        idleUntil(() -> name.getText().toString().equals("Detectives del Sur"));
        // Joda formats the start in the default time zone, the same way as the check below; a
        // start at 21:30 gives "21:30".
        String start = new DateTime(program.getStartDate()).toString("HH:mm");
        String time = ((TextView) page.findViewById(R.id.duration_previewFull)).getText().toString();
        // Only the end of the text is checked, so for a start at 21:30 the text must end with "a
        // las 21:30 por 5 TV5"; on failure the whole text is the message.
        assertTrue(time, time.endsWith("a las " + start + " por 5 TV5"));
    }

    /**
     * The view's top edge as a y coordinate in window pixels, used for the layout comparisons
     * below.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * On a phone screen the trivia strip lies under the description, inside the window, and a
     * finger on it opens the trivia section with its levels on screen; a second finger closes it,
     * and the strip's title keeps the color it had, readable on the dark strip.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void triviaStripShowsUnderTheDescriptionAndAFingerOpensItsSection() throws Exception {
        PageScreen.signIn(USER);
        Session.setPreviewFullPhoneProgram(PageScreen.upcoming(USER, 103));
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        // Layout is only checked once the trivia fragment has been added under its tag.
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("TriviaMaxFragment") != null);
        View description = page.findViewById(R.id.description_text_prevfull_phone);
        View strip = page.findViewById(R.id.trivias_text_prevfull_phone);
        // The decor view's height is taken as the bottom edge of the window.
        int window = page.getWindow().getDecorView().getHeight();
        // The description must have a height, and the strip must lie fully below it and inside the
        // window. For example, a description at y 300 with height 120 needs the strip's top at 420
        // or lower.
        idleUntil(() -> description.getHeight() > 0 && top(strip) >= top(description) + description.getHeight()
                && top(strip) + strip.getHeight() <= window);

        // The tap goes to the root view, so whatever lies on top at the strip's centre receives
        // it, as a real finger would.
        PageScreen.tap(strip);
        Fragment trivia = page.getSupportFragmentManager().findFragmentByTag("TriviaMaxFragment");
        View section = page.findViewById(R.id.layer_trivias);
        // The section counts as open when the trivia fragment's view is shown and the levels layer
        // has a height and starts inside the window.
        idleUntil(() -> trivia.getView().isShown() && section.getHeight() > 0
                && top(section) >= 0 && top(section) < window);

        TextView title = (TextView) page.findViewById(R.id.trivias_title_prevfull_phone);
        // The color is read while the section is open, so the second tap's effect on it can be
        // compared.
        int color = title.getCurrentTextColor();
        // One second of main-looper time passes before the strip is tapped again, and again before
        // the color is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageScreen.tap(strip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(color, title.getCurrentTextColor());
    }

    /** A page the system builds again, e.g. on rotation, loads its trivia levels again. */
    @Test
    public void recreatedPageLoadsItsTriviaLevelsAgain() throws Exception {
        PageScreen.signIn(USER);
        Session.setPreviewFullPhoneProgram(PageScreen.upcoming(USER, 103));
        // The controller is kept because recreate() needs it, and get() returns the new instance
        // afterwards.
        ActivityController<PreviewFullPhoneActivity> screen = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup();
        idleUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("TriviaMaxFragment") != null);

        screen.recreate();
        // The pager is looked up on the recreated activity, not on the instance built by setup().
        ViewPager levels = screen.get().findViewById(R.id.horizontalScrollView);
        // Passes once the new pager has an adapter with at least one level page.
        idleUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0);
    }

    /**
     * Counts every row at the uri, with no selection; the try closes the cursor.
     */
    private static int rows(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The reminder button stores the reminder on the server, puts an event with its alarm in the
     * calendar and keeps the event's id in the local table; a second tap takes all three back.
     */
    @Test
    public void reminderWritesTheCalendarEventAndTheLocalRowAndRemovingDeletesBoth() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        PageScreen.signIn(USER);
        Program program = PageScreen.upcoming(USER, 104);
        Session.setPreviewFullPhoneProgram(program);
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        ContentResolver resolver = page.getContentResolver();
        // A filled name shows the page has its program before the reminder button is clicked.
        idleUntil(() -> ((TextView) page.findViewById(R.id.program_prevfull_phone)).getText().length() > 0);

        page.findViewById(R.id.recordar_bar).performClick();
        idleUntil(() -> CalendarUtils.isProgramAlreadySaved(page, program));
        // The event id comes from the local table, and it selects the calendar event queried next.
        long eventId = CalendarUtils.getEventId(page, program);
        try (Cursor event = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE},
                CalendarContract.Events._ID + "=?", new String[]{String.valueOf(eventId)}, null)) {
            assertTrue(event.moveToFirst());
            assertEquals("Cocina Simple", event.getString(0));
        }
        // Exactly one reminder row, the event's alarm, exists in the whole provider.
        assertEquals(1, rows(resolver, CalendarContract.Reminders.CONTENT_URI));
        assertTrue(remembered(program));

        // A second click on the same button removes the reminder.
        page.findViewById(R.id.recordar_bar).performClick();
        idleUntil(() -> !CalendarUtils.isProgramAlreadySaved(page, program));
        // With the event deleted, neither the events table nor the reminders table keeps a row.
        assertEquals(0, rows(resolver, CalendarContract.Events.CONTENT_URI));
        assertEquals(0, rows(resolver, CalendarContract.Reminders.CONTENT_URI));
        // Polled, because each call makes a fresh server request and the removal may not be stored
        // yet.
        idleUntil(() -> !remembered(program));
    }

    /**
     * Fetches the user's reminders from now on and scans them for the program's id.
     * InterruptedException is wrapped because the method also serves as a BooleanSupplier for
     * idleUntil, which cannot throw checked exceptions.
     */
    private static boolean remembered(Program program) {
        try {
            String today = new DateTime().toString("HH:mm:ss dd-MM-yyyy");
            NuncheeGuide guide = fetch(reply -> core.guide.getRemembers(USER, today, NuncheeCore.ImageTypes.ICON_LIGHT,
                    NuncheeCore.ImageTypes.SQUARE, 1, reply));
            for (Program p : guide.getData().getPrograms()) {
                if (p.getIdProgram() == program.getIdProgram()) {
                    return true;
                }
            }
            return false;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
