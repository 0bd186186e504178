/*
 * Opens a NotificationsLayout placed under a button in a vertical screen, with two shows in its
 * list. It checks that the open panel and its rows span the full screen width, and that the second
 * row shows the second show's name. The 360 by 640 dp qualifiers give the screen a fixed, known
 * size.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adapters.CustomAdapter;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenia.android.axolotl.R;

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
public class NotificationsLayoutTest {

    @Test
    public void openPanelSpansTheScreenWithItsRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(activity);
        button.setText("Avisos");
        screen.addView(button);
        NotificationsLayout notifications = new NotificationsLayout(activity, button);
        // MATCH_PARENT in both directions gives the layout all of the vertical screen below the
        // button.
        screen.addView(notifications, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(screen);
        ArrayList<Show> shows = new ArrayList<>();
        for (String name : new String[]{"Noticiero Central", "Fútbol en Vivo"}) {
            Show show = new Show();
            show.setName(name);
            shows.add(show);
        }
        notifications.setListViewAdapter(new CustomAdapter(activity, shows));

        notifications.open();
        // Advancing the main looper clock by one second lets open, its layout and any animation
        // finish before sizes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(screen.getWidth(), notifications.getPanel().getWidth());
        // getChildAt counts only the rows the list has laid out, so index 1 is the second show
        // only because both rows fit and the list is not scrolled.
        View row = notifications.getListView().getChildAt(1);
        assertEquals(screen.getWidth(), row.getWidth());
        assertEquals("Fútbol en Vivo", ((TextView) row.findViewById(R.id.textView_custom)).getText().toString());
    }
}
