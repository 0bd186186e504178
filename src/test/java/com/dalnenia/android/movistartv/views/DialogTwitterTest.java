/*
 * Shows DialogTwitter as a quote of a tweet on a local Twitter fixture and checks how it sends.
 * setUp posts the tweet to quote, signs in, and passes the statuses service, the tweet and the
 * session to the dialog. tearDown stops the fixture after each test. A send with text reaches the
 * fixture's timeline, while an empty text is stopped in the dialog.
 */
package com.dalnenia.android.movistartv.views;

import static org.junit.Assert.assertEquals;
import static standin.twitter.TwitterFixture.idleUntil;

import android.widget.EditText;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.twitter.TwitterFixture;

@RunWith(RobolectricTestRunner.class)
public class DialogTwitterTest {

    private TwitterFixture twitter;
    private DialogTwitter dialog;

    @Before
    public void setUp() throws Exception {
        twitter = new TwitterFixture();
        // The fixture timeline starts with this one tweet, which later assertions count from.
        Tweet quoted = twitter.post("#estreno esta noche");
        TwitterSession session = twitter.signIn();
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        // The statuses service comes from TwitterCore after signIn, so requests go to the fixture
        // with the signed-in session.
        dialog = new DialogTwitter(activity, TwitterCore.getInstance().getApiClient().getStatusesService(),
                quoted, session, true);
        dialog.show();
    }

    @After
    public void tearDown() {
        twitter.stop();
    }

    @Test
    public void quoteIsPostedWithTheQuotedText() throws Exception {
        EditText text = (EditText) dialog.findViewById(R.id.tweet_editText);
        // The text is prefilled with "@local " followed by the quoted tweet's text.
        assertEquals("@local #estreno esta noche", text.getText().toString());
        // 114 matches 140 minus the 26 characters of "@local #estreno esta noche".
        assertEquals("114", ((TextView) dialog.findViewById(R.id.dialog_twitter_count)).getText().toString());

        dialog.findViewById(R.id.dialog_twitter_button).performClick();

        // idleUntil runs the main looper until the success toast appears.
        idleUntil(() -> "Tweeteado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("@local #estreno esta noche", twitter.timeline().get(0).text);
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        ((EditText) dialog.findViewById(R.id.tweet_editText)).setText("");

        dialog.findViewById(R.id.dialog_twitter_button).performClick();

        // The toast is read without idling, so the refusal happens within the click itself.
        assertEquals("Debe ingresar texto antes de enviar", ShadowToast.getTextOfLatestToast());
        // Still only the tweet from setUp, so nothing was posted.
        assertEquals(1, twitter.timeline().size());
    }
}
