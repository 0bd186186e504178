/*
 * Checks the hint label of HidingAutoComplete. The label is hidden while the field is empty. After
 * typing it is shown as "Search" at full opacity, and after clearText it is hidden again at zero
 * alpha. Each test builds a fresh field in a set-up Activity and advances the looper clock so the
 * animations can run.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnenia.android.axolotl.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HidingAutoCompleteTest {
    private HidingAutoComplete field;
    private TextView label;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new HidingAutoComplete(activity);
        activity.setContentView(field);
        label = (TextView) field.findViewById(R.id.textView_searchHint);
    }

    private void runAnimations() {
        // Advances the paused main looper's clock by 500 ms, which runs the posted frames of any
        // animation shorter than that before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void typingFloatsTheHintAsALabel() {
        assertEquals(View.INVISIBLE, label.getVisibility());

        field.getAutoCompleteTextView().setText("news");
        runAnimations();

        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Search", label.getText().toString());
        // The alpha is a float, so it is compared within 0.001 instead of exactly.
        assertEquals(1f, label.getAlpha(), 0.001f);
    }

    @Test
    public void clearingTheTextHidesTheLabelAgain() {
        field.getAutoCompleteTextView().setText("news");
        runAnimations();

        field.clearText();
        runAnimations();

        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals(0f, label.getAlpha(), 0.001f);
    }
}
