/*
 * Robolectric tests of TwitterFragment against a local TwitterFixture service, for a Program whose
 * only hashtag is #estreno. setUp builds a new fixture, a NuncheeConfigActivity and the fragment,
 * and tearDown stops the fixture. The tests switch between the timeline and hashtag tabs with
 * their buttons, wait with the fixture's idleUntil, and then check list rows, toasts, log lines
 * and row icons. list() unwraps each PullToRefreshListView to its inner ListView, whose positions
 * count the header.
 */
package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.twitter.TwitterFixture.idleUntil;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Tweet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.twitter.TwitterFixture;

/**
 * The program page's Twitter section against the Twitter stand-in, for a program with the
 * hashtag #estreno. Each list carries the stand-in's own header first.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterFragmentTest {

    /**
     * A new fixture is made for each test in setUp and stopped in tearDown.
     */
    private TwitterFixture twitter;
    /**
     * The fragment's root view; every widget lookup in the tests starts from it.
     */
    private View view;

    @Before
    public void setUp() throws Exception {
        twitter = new TwitterFixture();
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        Program program = new Program();
        program.setHashtag(Arrays.asList("#estreno"));
        TwitterFragment fragment = TwitterFragment.newInstance("user", program, false);
        // commitNow attaches the fragment at once, so getView on the next line is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
    }

    @After
    public void tearDown() {
        twitter.stop();
    }

    /**
     * The timeline is loaded twice first: the composer's counter still counts each character once.
     */
    @Test
    public void composedTweetAppearsInHashtagSearchAndTimeline() throws Exception {
        // The inner list is taken before the tab is opened, so the later waits watch the same list
        // object.
        ListView timeline = list(R.id.listView_timeline);
        view.findViewById(R.id.twitter_timeline_button).performClick();
        idleUntil(() -> view.findViewById(R.id.tweet_tweet_text) != null);
        // The second click loads the timeline again once the composer exists.
        view.findViewById(R.id.twitter_timeline_button).performClick();
        idleUntil(() -> timeline.getAdapter() != null && timeline.isShown());

        EditText composer = (EditText) view.findViewById(R.id.tweet_tweet_text);
        // The composer starts with the hashtag and a space.
        assertEquals("#estreno ", composer.getText().toString());
        composer.append("esta noche");
        // "#estreno " has 9 characters and "esta noche" has 10, so 19 are used and 140 − 19 leaves
        // 121.
        assertEquals("121", ((TextView) view.findViewById(R.id.tweet_tweet_counter)).getText().toString());
        view.findViewById(R.id.tweet_tweet_button).performClick();
        // The post is detected by the "Tweet publicado" message logged under the tag "Tweet".
        idleUntil(() -> ShadowLog.getLogsForTag("Tweet").stream().anyMatch(log -> log.msg.equals("Tweet publicado")));

        ListView search = showHashtagTab();
        // Position 0 is the header, so position 1 is the newest search result.
        assertEquals("#estreno esta noche", ((Tweet) search.getItemAtPosition(1)).getText());

        // Returning to the timeline tab loads it again, now with the posted tweet.
        view.findViewById(R.id.twitter_timeline_button).performClick();
        // two headers (the composer is the second), the tweet and the spacer row
        idleUntil(() -> timeline.getCount() == 4);
        // Timeline rows hold the Twitter SDK's Tweet model, not the core Tweet used by the search
        // rows.
        assertEquals("#estreno esta noche",
                ((com.twitter.sdk.android.core.models.Tweet) timeline.getItemAtPosition(2)).text);
    }

    /**
     * The service refuses an empty status; the composer says the tweet was not posted.
     */
    @Test
    public void emptyTweetIsRefused() throws Exception {
        view.findViewById(R.id.twitter_timeline_button).performClick();
        idleUntil(() -> view.findViewById(R.id.tweet_tweet_text) != null);
        ((EditText) view.findViewById(R.id.tweet_tweet_text)).setText("");

        view.findViewById(R.id.tweet_tweet_button).performClick();

        idleUntil(() -> "Tweet no publicado".equals(ShadowToast.getTextOfLatestToast()));
        // The fixture's timeline must hold no tweet after the refusal.
        assertEquals(0, twitter.timeline().size());
    }

    @Test
    public void retweetAndFavouriteMarkTheRow() throws Exception {
        // The tweet is posted before the tab opens, so the first search returns it.
        twitter.post("#estreno primero");
        // Child 1 is the first tweet row under the header.
        View row = showHashtagTab().getChildAt(1);
        row.performClick();

        row.findViewById(R.id.tw_retwittear_layout).performClick();
        idleUntil(() -> "Retweeteado.".equals(ShadowToast.getTextOfLatestToast()));
        // The retweet icon must switch to its pressed drawable once the toast confirms the action.
        assertEquals(R.drawable.btn_retwittear_pressed, imageOf(row, R.id.tw_retwittear_icon));

        row.findViewById(R.id.tw_favorito_layout).performClick();
        idleUntil(() -> "Tweet marcado como favorito.".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite icon must switch to its pressed drawable once the toast confirms the
        // action.
        assertEquals(R.drawable.favorito_pressed, imageOf(row, R.id.tw_favorito_icon));
    }

    /**
     * The service answers a second retweet with 403 Forbidden, which the row reports as done
     * before.
     */
    @Test
    public void secondRetweetIsReportedAsAlreadyDone() throws Exception {
        twitter.post("#estreno primero");
        View row = showHashtagTab().getChildAt(1);

        row.findViewById(R.id.tw_retwittear_layout).performClick();
        idleUntil(() -> "Retweeteado.".equals(ShadowToast.getTextOfLatestToast()));
        // The same row is retweeted again without reloading the list.
        row.findViewById(R.id.tw_retwittear_layout).performClick();
        idleUntil(() -> "Este Tweet ya habia sido retweeteado.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullToRefreshReloadsTheSearch() throws Exception {
        twitter.post("#estreno primero");
        ListView search = showHashtagTab();
        // the header, the tweet and the spacer row
        assertEquals(3, search.getCount());

        // The second tweet is posted only after the first search, so only a refresh can show it.
        twitter.post("#estreno segundo");
        View pullView = view.findViewById(R.id.listView_twitter);
        // The events share one down time and are 10 ms apart; the finger moves down 390 px in two
        // steps and is lifted, which the pull-to-refresh list takes as a pull.
        long time = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 10, 400, 0));

        // Four items are the header, both tweets and the spacer row.
        idleUntil(() -> search.getCount() == 4);
        // The newest tweet comes first, right under the header.
        assertEquals("#estreno segundo", ((Tweet) search.getItemAtPosition(1)).getText());
    }

    private ListView showHashtagTab() throws InterruptedException {
        ListView search = list(R.id.listView_twitter);
        view.findViewById(R.id.twitter_hashtag_button).performClick();
        // More than one child means the header plus at least one tweet row.
        idleUntil(() -> search.getChildCount() > 1);
        return search;
    }

    private ListView list(int id) {
        return ((PullToRefreshListView) view.findViewById(id)).getRefreshableView();
    }

    /**
     * Returns the resource id the view's current drawable was created from, so icons can be
     * compared with R.drawable ids.
     */
    private static int imageOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
