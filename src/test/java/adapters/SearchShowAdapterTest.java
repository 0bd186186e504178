/*
 * Checks, under Robolectric, that the show search adapter's filter matches names whatever their
 * case, keeps the shows in their source order, and lists all three shows again when a query
 * matches nothing. Each test filters through a helper that waits for the filter's callback to run
 * on the main looper.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import models.Show;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchShowAdapterTest {
    private SearchShowAdapter adapter;

    @Before
    public void setUp() {
        List<Show> shows = new ArrayList<Show>();
        for (String name : new String[] {"Evening News", "Sports Tonight", "NEWSROOM"}) {
            Show show = new Show();
            show.setName(name);
            shows.add(show);
        }
        // The three names give two matches for "news" that differ only in case ("Evening News",
        // "NEWSROOM") and one show that does not match.
        adapter = new SearchShowAdapter(RuntimeEnvironment.getApplication(), shows);
    }

    /** Filters on the filter's own thread and waits, within bounds, until the main looper has published. */
    private void filter(String constraint) throws InterruptedException {
        // The listener is an anonymous class, so it sets its flag through a one-element array.
        final boolean[] done = {false};
        adapter.getFilter().filter(constraint, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        // The filter runs on its own thread, so each of up to 500 rounds sleeps 10 ms and then
        // drains the main looper, where the results are published and the listener runs. That
        // gives the filter about five seconds in all.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("filter did not finish", done[0]);
    }

    @Test
    public void filtersByNameIgnoringCase() throws Exception {
        filter("nEwS");

        assertEquals(2, adapter.getCount());
        assertEquals("Evening News", adapter.getItem(0).getName());
        assertEquals("NEWSROOM", adapter.getItem(1).getName());
    }

    @Test
    public void queryWithoutMatchListsEveryShow() throws Exception {
        // The first filter narrows the list to two shows. The second query then expects three, so
        // a query that matches nothing lists every show, not none and not the earlier two.
        filter("news");
        filter("weather");

        assertEquals(3, adapter.getCount());
    }
}
