/*
 * Exercises the main screen's side drawers and their fragment variants. The tests cover reminders
 * listed under upcoming and earlier headers, opened by a tap and deleted by a swipe; the
 * hours-until label; search results opening a program page, including after a pick that fails;
 * trending channels; a failing menu request; and the fragment forms of reminders and search. Each
 * test signs in a user of its own, adds reminders or sets the core's panel flags by reflection,
 * opens the main screen through PageScreen, and polls the views with idleUntil. The After method
 * resets the four flags to hasSearch false, hasNotifications true and both fragment flags false,
 * so later tests get the drawer layout.
 */
package com.dalnenia.android.movistartv;

import static com.dalnenia.android.movistartv.PageScreen.core;
import static com.dalnenia.android.movistartv.PageScreen.fetch;
import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.fragments.NotificationFragment;
import com.dalnenia.android.movistartv.fragments.SearchFragment;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.SearchObject;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.calendar.CalendarProviderStandIn;

/**
 * The main screen's drawers: the reminders, the search, and the trending channels of the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class NuncheeActivityPanelsTest {

    @After
    public void defaultPanels() {
        ReflectionHelpers.setField(core, "hasSearch", false);
        ReflectionHelpers.setField(core, "hasNotifications", true);
        ReflectionHelpers.setField(core, "withNotificationFragment", false);
        ReflectionHelpers.setField(core, "withSearchFragment", false);
    }

    /**
     * Joda's DateTime constructor parses the program's date string, and the result is printed as
     * hours:minutes:seconds day-month-year, the form passed to addRemember in these tests.
     */
    private static String serverDate(String date) {
        return new DateTime(date).toString("HH:mm:ss dd-MM-yyyy");
    }

    /**
     * The finger goes down at x 200, moves to x 120 and lifts there: 80 px to the left over 100
     * ms, at y 10 inside the row.
     */
    private static void swipeLeft(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 120, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 120, 10, 0));
        // The row slides open; the animation has to end, or its static frame loop stays busy for
        // the tests that run after this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void drawerListsAReminderOpensItAndSwipeDeleteRemovesIt() throws Exception {
        String user = "drawer-test";
        // Registers the test's calendar provider class under the calendar authority, so any
        // calendar content query made during this test is answered by it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        PageScreen.signIn(user);
        // The reminder is added with the returned program's own channel, program id, and start and
        // end dates reformatted by serverDate.
        Program program = PageScreen.upcoming(user, 105);
        PageScreen.<NuncheeGuide>fetch(reply -> core.guide.addRemember(user, program.getChannel().getIdChannel(), program.getIdProgram(),
                serverDate(program.getStartDate()), serverDate(program.getEndDate()), reply));

        // A program that began a moment ago goes under "Anteriores".
        DateTime now = new DateTime();
        // Channel 1, program 102, starting two seconds ago and ending in 30 minutes. At 10:00:00,
        // for example, it sends a start of 09:59:58 and an end of 10:30:00 on today's date.
        PageScreen.<NuncheeGuide>fetch(reply -> core.guide.addRemember(user, 1, 102,
                now.minusSeconds(2).toString("HH:mm:ss dd-MM-yyyy"), now.plusMinutes(30).toString("HH:mm:ss dd-MM-yyyy"), reply));

        NuncheeActivity activity = PageScreen.main();
        ListView list = (ListView) activity.findViewById(R.id.notification_menu);
        // Four rows are expected: the "Próximos" header at 0, the upcoming reminder at 1, the
        // "Anteriores" header at 2 and the program that has begun at 3. getView with a null
        // convertView builds a fresh row, so each row can be read without being laid out.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Próximos", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.textView_itemHeaderSubtitle)).getText().toString());
        assertEquals("Anteriores", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.textView_itemHeaderSubtitle)).getText().toString());
        assertEquals("Noticiero Central", ((TextView) list.getAdapter().getView(3, null, list)
                .findViewById(R.id.textView_notificationText)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Fútbol en Vivo", ((TextView) row.findViewById(R.id.textView_notificationText)).getText().toString());

        // A tap opens the program's page.
        long time = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point on the row's front view make a tap. The
        // tap starts the program page and stores the program in Session.
        row.findViewById(R.id.front).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 10, 0));
        row.findViewById(R.id.front).dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 200, 10, 0));
        assertEquals(PreviewFullPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Fútbol en Vivo", Session.getPreviewFullPhoneProgram().getName());

        // The swipe comes before the click on the delete button. The front view turning GONE then
        // marks the row as deleted.
        swipeLeft(row.findViewById(R.id.front));
        row.findViewById(R.id.imageButton_deleteReminder).performClick();
        idleUntil(() -> row.findViewById(R.id.front).getVisibility() == View.GONE);
        // The reminders are fetched again with today's date, and only the one whose program has
        // already begun remains.
        String today = new DateTime().toString("HH:mm:ss dd-MM-yyyy");
        NuncheeGuide remembers = fetch(reply -> core.guide.getRemembers(user, today, NuncheeCore.ImageTypes.ICON_LIGHT,
                NuncheeCore.ImageTypes.SQUARE, 1, reply));
        assertEquals(1, remembers.getData().getPrograms().size());
        assertEquals("Noticiero Central", remembers.getData().getPrograms().get(0).getName());
        // The main screen hears of the change and lists the reminders again: the past one is left.
        idleUntil(() -> list.getAdapter().getCount() == 2);

        // Deleting the last one leaves only the empty label, with no header above it.
        View last = list.getAdapter().getView(1, null, list);
        swipeLeft(last.findViewById(R.id.front));
        last.findViewById(R.id.imageButton_deleteReminder).performClick();
        idleUntil(() -> activity.findViewById(R.id.emptyElement).getVisibility() == View.VISIBLE);
        // Once the last reminder is gone, either the adapter is removed or it is left with no
        // rows.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
    }

    @Test
    public void reminderStartingInTwoAndThreeQuarterHoursSaysThreeHours() throws Exception {
        String user = "drawer-hours-test";
        PageScreen.signIn(user);
        // 165 minutes ahead is 2.75 hours. The label is expected to say 3 hours, so the value is
        // not cut down to 2.
        DateTime start = new DateTime().plusMinutes(165);
        PageScreen.<NuncheeGuide>fetch(reply -> core.guide.addRemember(user, 1, 102,
                start.toString("HH:mm:ss dd-MM-yyyy"), start.plusMinutes(30).toString("HH:mm:ss dd-MM-yyyy"), reply));

        NuncheeActivity activity = PageScreen.main();
        ListView list = (ListView) activity.findViewById(R.id.notification_menu);
        // Two rows are expected: the header at 0 and the reminder at 1.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Comenzará en 3 horas", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.textView_notificationTextSubtitle)).getText().toString());
    }

    /** Opens the search drawer, types "montañ" and waits for its results. */
    private static ListView searchMontan(NuncheeActivity activity) throws Exception {
        // The search text is set directly. The results arrive after the search request, so the
        // list is polled until it holds at least one row.
        activity.findViewById(R.id.actionbarButton_search).performClick();
        ((EditText) activity.findViewById(R.id.editText_search)).setText("montañ");
        ListView results = (ListView) activity.findViewById(R.id.search_listview);
        idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        return results;
    }

    @Test
    public void searchListsTheMatchingProgramAndOpensItsPage() throws Exception {
        // The search drawer opens from the same edge as the reminders drawer, which stays on.
        ReflectionHelpers.setField(core, "hasSearch", true);
        PageScreen.signIn("search-test");
        NuncheeActivity activity = PageScreen.main();

        ListView results = searchMontan(activity);
        // "montañ" matches exactly one program.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Montañas", ((SearchObject) results.getAdapter().getItem(0)).getName());

        results.getAdapter().getView(0, null, results).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewFullPhoneActivity.class.getName(), page.getComponent().getClassName());
        // The extra asks the page to load the program's next airing rather than the one passed in.
        assertTrue(page.getBooleanExtra("is_getProgramNextEpisode", false));
        assertEquals("Montañas", Session.getPreviewFullPhoneProgram().getName());

        // The page then loads the program's next airing.
        PreviewFullPhoneActivity opened = Robolectric.buildActivity(PreviewFullPhoneActivity.class, page).setup().get();
        // The name is filled in only after the page's own request returns, so it is polled.
        TextView name = (TextView) opened.findViewById(R.id.program_prevfull_phone);
        idleUntil(() -> name.getText().toString().equals("Montañas"));
    }

    /**
     * A pick whose program fails to load (here one the guide no longer has) leaves the results
     * open to the next tap.
     */
    @Test
    public void searchResultOpensItsPageAfterAPickThatFailedToLoad() throws Exception {
        ReflectionHelpers.setField(core, "hasSearch", true);
        PageScreen.signIn("search-retry-test");
        NuncheeActivity activity = PageScreen.main();

        ListView results = searchMontan(activity);

        // This fresh row's program tag under program_guide_program is replaced with a SearchObject
        // parsed from JSON, so its click asks for that program instead of the listed one.
        View removed = results.getAdapter().getView(0, null, results);
        removed.setTag(R.string.program_guide_program,
                new Gson().fromJson("{\"id_program\": 999999, \"name\": \"Retirado\"}", SearchObject.class));
        removed.performClick();

        // The user taps the real result until its page opens.
        View row = results.getAdapter().getView(0, null, results);
        // The click is repeated on every poll until an activity start is queued, so the test does
        // not depend on when the failed load ends.
        idleUntil(() -> {
            row.performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertEquals(PreviewFullPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Montañas", Session.getPreviewFullPhoneProgram().getName());
    }

    @Test
    public void trendingChannelOpensThePageOfWhatItAirs() throws Exception {
        PageScreen.signIn("trending-test");
        NuncheeActivity activity = PageScreen.main();
        // Three trending rows are expected, one per channel, in ranked order.
        PageScreen.idleUntil(() -> activity.findViewById(R.id.trending_listview_cont) != null
                && ((LinearLayout) activity.findViewById(R.id.trending_listview_cont)).getChildCount() == 3);
        View first = ((LinearLayout) activity.findViewById(R.id.trending_listview_cont)).getChildAt(0);
        // The rank is shown as "#" followed by the position, starting at #1.
        assertEquals("#1", ((TextView) first.findViewById(R.id.menu_tc_ranking)).getText().toString());
        String title = ((TextView) first.findViewById(R.id.menu_tc_title)).getText().toString();

        // The trending row starts the page on the click itself, so the intent is read without
        // polling.
        first.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewFullPhoneActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, Session.getPreviewFullPhoneProgram().getName());
    }

    @Test
    public void aMenuRequestThatFailsOffersToRetry() throws Exception {
        // The stand-in knows no such user, so the menu's profile request fails.
        PageScreen.signIn("unknown-menu-user");
        PageScreen.main();
        // The error alert appears only after the failing reply is handled, so the test waits for
        // it.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error en el servidor", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * With withNotificationFragment the reminders open as a screen over the main one, not as a
     * drawer.
     */
    @Test
    public void notificationFragmentListsTheReminders() throws Exception {
        String user = "notification-fragment-test";
        // The flag is set before the main screen is built, so the activity starts with the
        // reminders shown as a fragment.
        ReflectionHelpers.setField(core, "withNotificationFragment", true);
        PageScreen.signIn(user);
        Program program = PageScreen.upcoming(user, 106);
        PageScreen.<NuncheeGuide>fetch(reply -> core.guide.addRemember(user, program.getChannel().getIdChannel(),
                program.getIdProgram(), serverDate(program.getStartDate()), serverDate(program.getEndDate()), reply));
        NuncheeActivity activity = PageScreen.main();

        activity.findViewById(R.id.actionbarButton_notifications).performClick();
        // The fragment is looked up by its tag, and its view must exist before the list can be
        // read.
        PageScreen.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("notification_fragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("notification_fragment").getView() != null);
        NotificationFragment fragment = (NotificationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("notification_fragment");
        ListView list = (ListView) fragment.getView().findViewById(R.id.listView_notificationFragment);
        // The list becomes visible once the reminders have loaded into it.
        PageScreen.idleUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        // Two rows are expected: the header and the single reminder.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The reminder row shows the name of the program that upcoming returned for id 106.
        assertEquals("Resumen Deportivo", ((TextView) row.findViewById(R.id.textView_notificationText)).getText().toString());
    }

    /**
     * With withSearchFragment the search field moves into the toolbar and the results into a
     * screen over the main one.
     */
    @Test
    public void searchFragmentListsTheMatchingProgram() throws Exception {
        // Both flags are needed: hasSearch enables the search and withSearchFragment selects the
        // fragment form.
        ReflectionHelpers.setField(core, "hasSearch", true);
        ReflectionHelpers.setField(core, "withSearchFragment", true);
        PageScreen.signIn("search-fragment-test");
        NuncheeActivity activity = PageScreen.main();

        activity.findViewById(R.id.actionbarButton_search).performClick();
        PageScreen.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search_fragment") != null
                && activity.getSupportFragmentManager().findFragmentByTag("search_fragment").getView() != null);
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search_fragment");
        ((EditText) activity.findViewById(R.id.root).findViewById(R.id.editText_search)).setText("puerto");
        ListView results = (ListView) fragment.getView().findViewById(R.id.listView_searchFragment);
        PageScreen.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals("La Casa del Puerto", ((SearchObject) results.getAdapter().getItem(0)).getName());
        // The progress bar is hidden once the results are listed.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBar_searchFragment).getVisibility());
    }
}
