/*
 * Opens a SearchLayout attached to a button, with the same three shows in its suggestion adapter
 * and in its list. It checks the open callback, the panel's width and the row count. It then taps
 * the search field with a real down and up event, types "noti", and waits until the suggestions
 * narrow to two shows. Finally it clears the text. The fixed 360 by 640 dp qualifiers make the
 * screen width a known value.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapters.CustomAdapter;
import adapters.SearchShowAdapter;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import interfaces.OnPanelStateChanged;

import java.time.Duration;
import java.util.ArrayList;

import models.Show;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchLayoutTest {
    /**
     * Set by the onOpened callback, so the test can check which layout reported that it opened.
     */
    private ViewGroup opened;

    @Test
    public void localSearchSpansTheScreenAndSuggestsShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(activity);
        button.setText("Buscar");
        screen.addView(button);
        SearchLayout search = new SearchLayout(activity, true);
        screen.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(screen);
        search.attachTo(button);
        ArrayList<Show> shows = new ArrayList<>();
        for (String name : new String[]{"Noticiero Central", "Fútbol en Vivo", "Noticias de la Noche"}) {
            Show show = new Show();
            show.setName(name);
            shows.add(show);
        }
        search.setAutoCompleteAdapter(new SearchShowAdapter(activity, shows));
        search.setListViewAdapter(new CustomAdapter(activity, shows));
        search.setOnPanelStateChanged(new OnPanelStateChanged() {
            @Override
            public void onClosed(ViewGroup layout) {
            }

            @Override
            public void onOpened(ViewGroup layout) {
                opened = layout;
            }
        });

        search.open();
        // One second of looper time lets open finish and fire onOpened before the panel is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(search, opened);
        assertEquals(screen.getWidth(), search.getPanel().getWidth());
        // Three children means every show was laid out as a row.
        assertEquals(3, search.getListView().getChildCount());

        AutoCompleteTextView field = (AutoCompleteTextView) search.getSearchField();
        assertTrue(field.isShown());
        int[] at = new int[2];
        field.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // The down and up events go through the root view, 20 and 10 px inside the field's window
        // position, so they pass through the normal dispatch of every parent down to the field, as
        // a finger's tap would.
        screen.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 10, 0));
        screen.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 10, 0));
        field.setText("noti");
        // AutoCompleteTextView filters on a worker thread and publishes on the main looper, so the
        // loop sleeps and idles in turn, at most 100 rounds of 20 ms (about 2 s), until the
        // adapter holds two items.
        for (int i = 0; i < 100 && field.getAdapter().getCount() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two of the three names start with "Noti", and the assertions expect these two as the
        // suggestions, with "Noticiero Central", first in the list, also first here.
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("Noticiero Central", ((Show) field.getAdapter().getItem(0)).getName());

        search.clearText();
        // The text is read right after clearText without idling, so the field must be empty at
        // once.
        assertEquals("", field.getText().toString());
    }
}
