/*
 * Robolectric tests of the phone home screen: each test starts the main activity signed in through
 * HomeScreen.start and waits in phoneHome until the list has more than one child. They then drive
 * the list rows, the highlights pager in the list header, the sticky title or a row's heart. Where
 * the server's state matters, serverProgram reads it again after the click, and
 * PageScreen.idleUntil runs the main looper while replies arrive on other threads.
 */
package com.dalnenia.android.movistartv.fragments;

import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.phoneHome;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.serverProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PageScreen;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneHomeFragmentTest {

    @Test
    public void listsThePlaylistProgramsUnderTheHighlights() throws Exception {
        NuncheeActivity activity = HomeScreen.start();
        ListView list = phoneHome(activity).getListView();

        List<String> rows = new ArrayList<>();
        // Starting at getHeaderViewsCount skips the header that holds the title and the highlights
        // pager, so only program rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            rows.add(((Program) list.getItemAtPosition(i)).getName());
        }
        // The rows must match the "Series" playlist's programs in the order the server gives them.
        assertEquals(Arrays.asList("La Casa del Puerto", "Detectives del Sur", "Cocina Simple"), rows);
        assertEquals("Series", ((TextView) list.findViewById(R.id.home_title)).getText().toString());
        // The highlights are the programs of the playlist with order 0.
        ViewPager highlights = (ViewPager) list.findViewById(R.id.viewpager);
        // The header pager must hold one page per highlight program, three here.
        assertEquals(3, highlights.getAdapter().getCount());
        // Their times read on the 24-hour clock.
        Program first = Session.getHighlightPrograms().get(0);
        // The expected label is built from the same program's dates; for example, a start at 21:00
        // and an end at 22:30 must read "21:00 | 22:30 Hrs".
        assertEquals(new DateTime(first.getStartDate()).toString("HH:mm") + " | " + new DateTime(first.getEndDate()).toString("HH:mm") + " Hrs",
                ((TextView) highlights.getChildAt(0).findViewById(R.id.textView_homeItemDuration)).getText().toString());
    }

    /**
     * A finger on a row opens its program's quick card; the row's heart must not take the tap.
     * Rows whose program airs now on a channel without a number open the full page instead, so the
     * first row with a numbered channel is brought to the top.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void fingerOnARowOpensItsQuickCard() throws Exception {
        NuncheeActivity activity = HomeScreen.start();
        ListView list = phoneHome(activity).getListView();

        // Position 0 is the header, so the search starts at 1; for example, if row 1's channel
        // number is 0 and row 2's is 5, position ends at 2.
        int position = 1;
        while (((Program) list.getItemAtPosition(position)).getChannel().getNumber() <= 0) {
            position++;
        }
        // Selecting scrolls the row to the top, and idling the looper lets the list lay out its
        // children again before one is picked.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();

        // Child indexes count from the first visible position; for example, position 3 with first
        // visible position 3 is child 0.
        PageScreen.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
        assertEquals(((Program) list.getItemAtPosition(position)).getName(), ((TextView) HomeScreen.card(activity).findViewById(R.id.textView_title)).getText().toString());
    }

    @Test
    public void highlightsSlideOnByThemselves() throws Exception {
        NuncheeActivity activity = HomeScreen.start();
        ViewPager highlights = (ViewPager) phoneHome(activity).getListView().findViewById(R.id.viewpager);
        // The pager starts on its first page.
        assertEquals(0, highlights.getCurrentItem());

        // The first slide comes 10 s after the header is built, then one every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // At 11 s only the slide due at 10 s has run, so the pager must have left page 0.
        assertNotEquals(0, highlights.getCurrentItem());
    }

    @Test
    public void stickyTitleShowsOnceTheHeaderScrolledAway() throws Exception {
        NuncheeActivity activity = HomeScreen.start();
        PhoneHomeFragment home = phoneHome(activity);
        // While the header is on screen the sticky title stays hidden.
        assertEquals(View.INVISIBLE, home.getHomeStickyVisibility());

        // Selecting position 2 scrolls the header off the top; the visibility changes only after
        // the scroll is handled, so the test waits for it.
        home.getListView().setSelection(2);
        idleUntil(() -> home.getHomeStickyVisibility() == View.VISIBLE);
        // The sticky title shows the playlist name in capitals.
        assertEquals("SERIES", ((TextView) home.getView().findViewById(R.id.home_phone_sticky_title)).getText().toString());
    }

    @Test
    public void heartOfARowLikesAndUnlikesOnTheServer() throws Exception {
        NuncheeActivity activity = HomeScreen.start();
        ListView list = phoneHome(activity).getListView();
        Program program = (Program) list.getItemAtPosition(1);
        // The server's like count before the click is the baseline for both checks.
        int likes = serverProgram(program.getIdProgram()).getLike();

        // With the list unscrolled, child 1 is the first program row, matching position 1 above.
        list.getChildAt(1).findViewById(R.id.imageButton_homeItem).performClick();
        // The model flag and the row's count change only after the server replies, so each is
        // awaited in turn.
        idleUntil(program::isUserLike);
        idleUntil(() -> ((TextView) list.getChildAt(1).findViewById(R.id.textView_homeItemLikes))
                .getText().toString().equals(String.valueOf(likes + 1)));
        ImageButton heart = (ImageButton) list.getChildAt(1).findViewById(R.id.imageButton_homeItem);
        // The heart's drawable is identified by the resource it was created from.
        assertEquals(R.drawable.ic_like_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The server's copy must show the like and a count one above the baseline.
        Program stored = serverProgram(program.getIdProgram());
        assertEquals(true, stored.isUserLike());
        assertEquals(likes + 1, stored.getLike());

        // A second click on the same heart unlikes, and the server's count must return to the
        // baseline.
        heart.performClick();
        idleUntil(() -> !program.isUserLike());
        assertEquals(likes, serverProgram(program.getIdProgram()).getLike());
    }
}
