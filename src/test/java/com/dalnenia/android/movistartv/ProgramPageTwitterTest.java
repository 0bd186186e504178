package com.dalnenia.android.movistartv;

import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalnenia.android.nuncheecore.models.guide.Tweet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.twitter.TwitterFixture;

@RunWith(RobolectricTestRunner.class)
public class ProgramPageTwitterTest {

    private static final String USER = "page-test";

    /**
     * A fixture made before each test and stopped after it.
     */
    private TwitterFixture twitter;

    @Before
    public void setUp() throws Exception {
        twitter = new TwitterFixture();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included.
        twitter.stop();
    }

    /**
     * The Twitter strip of a program tagged #Detectives and #DelSur opens its hashtag search.
     */
    @Test
    public void twitterStripListsTheTweetsWithTheProgramsHashtags() throws Exception {
        // The first post matches the program's #DelSur hashtag; the second matches neither
        // hashtag.
        twitter.post("#DelSur gran final");
        twitter.post("#OtroPrograma no va");
        PageScreen.signIn(USER);
        Session.setPreviewFullPhoneProgram(PageScreen.upcoming(USER, 103));
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        // The strip is clicked only after the Twitter fragment has been added.
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("TwitterFragment") != null);

        page.findViewById(R.id.twitter_text_prevfull_phone).performClick();

        // The pull-to-refresh widget wraps the list; the assertions read the inner ListView.
        ListView search = ((PullToRefreshListView) page.findViewById(R.id.listView_twitter)).getRefreshableView();
        // A count above 1 means at least one tweet has arrived besides the header.
        idleUntil(() -> search.getAdapter() != null && search.getCount() > 1);
        // the list's header, the one matching tweet and the spacer row
        assertEquals(3, search.getCount());
        // Position 1 is the first row after the header.
        assertEquals("#DelSur gran final", ((Tweet) search.getItemAtPosition(1)).getText());
    }
}
