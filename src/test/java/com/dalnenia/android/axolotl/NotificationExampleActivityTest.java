/*
 * Drives the notification example activity under Robolectric on a 360 by 640 dp screen. The tests
 * tap the action bar buttons, let the animations and layout run, and check the panel each button
 * opens: its list view, row count, headers and row texts. They also check that a second click or
 * Back closes the panel, and how many opened and closed callbacks fire. Setup clears leftover
 * animations, makes every picture load fail, then builds and settles the activity. Each test opens
 * its panel through open, which returns the dialog shown last.
 */
package com.dalnenia.android.axolotl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.PageScreen;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import components.NotificationPanel;

import interfaces.OnPanelStateChanged;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationExampleActivityTest {
    private NotificationExampleActivity activity;

    @Before
    public void setUp() {
        // Animations that an earlier test class left running would hold up the panels' ones.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // The rows' pictures point at a web host; the test stays offline and the rows keep no picture.
        try {
            // Picasso's setSingletonInstance throws IllegalStateException once a singleton exists,
            // so only the first test of the run installs this instance. Its downloader fails every
            // load with an IOException.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    throw new IOException("offline");
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
            // An earlier test of this run has set it.
        }
        // setup() takes the activity through create, start and resume, so the action bar's custom
        // view and its buttons exist when the tests look them up.
        activity = Robolectric.buildActivity(NotificationExampleActivity.class).setup().get();
        settle();
    }

    /** Lets the panels' animations and the list layout run. */
    private void settle() {
        // Advancing the main looper's clock by three seconds runs every post and delayed post due
        // within that span, such as animation frames and layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A finger tap at the button's centre, given to its window as the screen would give it. */
    private NotificationPanel open(View button) {
        PageScreen.tap(button);
        settle();
        // The panel is a dialog, so the latest dialog shown is taken to be the one this tap
        // opened. This holds only if no other dialog is shown between the tap and this line.
        NotificationPanel panel = (NotificationPanel) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    private String text(ListView list, int row, int id) {
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position. A row scrolled out of view gives null, and the assertion fails.
        View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
        assertNotNull("row " + row + " not shown", rowView);
        return ((TextView) rowView.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPanelListsTodaysShowsThenEarlierOnes() {
        View button = activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbarButton_1);
        ListView list = open(button).getListView();

        // Twelve rows: a header at 0, today's shows in the rows after it, the "Anteriores" header
        // at 6, and the earlier shows from 7 to 11, whose numbering goes on from 6.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Notificaciones", text(list, 0, R.id.textView_itemHeader));
        assertEquals("Hoy", text(list, 0, R.id.textView_itemHeaderSubtitle));
        assertEquals("Today 1", text(list, 1, R.id.textView_menuText));
        assertEquals("Channel 1", text(list, 1, R.id.textView_menuTextSubtitle));
        // The header row is disabled in the adapter, so it cannot be picked like a show.
        assertFalse(list.getAdapter().isEnabled(0));

        // Row 6 is scrolled into view and laid out first, because text() can read only rows that
        // are on screen.
        list.setSelection(6);
        settle();
        assertEquals("Anteriores", text(list, 6, R.id.textView_itemHeaderSubtitle));
        assertEquals("Yesterday 6", text(list, 7, R.id.textView_menuText));
    }

    @Test
    public void everyOtherPanelListsTheShows() {
        View bar = activity.getSupportActionBar().getCustomView();
        View[] buttons = {
                bar.findViewById(R.id.actionbarButton_2),
                bar.findViewById(R.id.actionbarButton_3),
                activity.findViewById(R.id.actionbarButton_4),
                activity.findViewById(R.id.actionbarButton_5)};
        // The second button's panel uses the custom list view and the other three use the
        // notifications list. Each list holds ten shows with no header, so "Today 1" is at row 0.
        int[] lists = {R.id.listView_custom, R.id.listView_notifications, R.id.listView_notifications, R.id.listView_notifications};

        for (int i = 0; i < buttons.length; i++) {
            NotificationPanel panel = open(buttons[i]);
            ListView list = panel.getListView();

            assertEquals(lists[i], list.getId());
            assertEquals(10, list.getAdapter().getCount());
            assertEquals("Today 1", text(list, 0, R.id.textView_custom));

            // Each panel is closed and settled before the next button is tapped, so open's
            // getLatestDialog returns the newly opened panel and not the earlier one.
            panel.close();
            settle();
        }
    }

    @Test
    public void secondClickClosesThePanel() {
        View button = activity.findViewById(R.id.actionbarButton_4);
        NotificationPanel panel = open(button);

        // performClick goes straight to the button's click listener, while open uses a tap. A
        // second click on the same button closes the panel that is showing.
        button.performClick();
        settle();

        assertFalse(panel.isShowing());
    }

    @Test
    public void afterBackTheButtonOpensAndClosesThePanelAgain() {
        View button = activity.findViewById(R.id.actionbarButton_4);
        NotificationPanel panel = open(button);
        // Only an ACTION_DOWN Back event is sent, and that is enough to close the panel.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(panel.isShowing());

        // open asserts that the button shows a panel again after Back. The closing click is then
        // checked on the panel object kept from the first opening.
        open(button);
        button.performClick();
        settle();

        assertFalse(panel.isShowing());
    }

    /** Counts the panel's opened and closed calls. */
    private int[] count(NotificationPanel panel) {
        // calls[0] counts onOpened and calls[1] counts onClosed. The listener is set after the
        // panel is built, so an opening that came before this call is not counted.
        final int[] calls = new int[2];
        panel.setOnPanelStateChanged(new OnPanelStateChanged() {
            @Override
            public void onOpened(ViewGroup layout) {
                calls[0]++;
            }

            @Override
            public void onClosed(ViewGroup layout) {
                calls[1]++;
            }
        });
        return calls;
    }

    @Test
    public void backTwiceClosesThePanelOnce() {
        NotificationPanel panel = open(activity.findViewById(R.id.actionbarButton_4));
        int[] calls = count(panel);
        // Two Back presses before settling must lead to exactly one onClosed call, not one per
        // press.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(1, calls[1]);
    }

    @Test
    public void aPreparedPanelStaysClosedUntilOpened() {
        // createPanel builds a panel without a tap. Zero onOpened calls after three seconds of
        // settling show that building it does not open it.
        NotificationPanel panel = new NotificationPanel(activity, activity.findViewById(R.id.actionbarButton_4)).createPanel();
        int[] calls = count(panel);
        settle();
        assertEquals(0, calls[0]);
    }
}
