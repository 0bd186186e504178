package com.dalnenia.android.movistartv.fragments;

import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PageScreen;
import com.dalnenia.android.movistartv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class TabletHomeFragmentTest {

    /**
     * The rows of the playlists after the highlights, once the first reply built them.
     */
    private List<View> playlistRows(NuncheeActivity activity) throws InterruptedException {
        List<View> rows = new ArrayList<>();
        idleUntil(() -> {
            rows.clear();
            if (home(activity) instanceof TabletHomeFragment && home(activity).getView() != null) {
                ViewGroup playlists = (ViewGroup) home(activity).getView().findViewById(R.id.contenedor_playlist);
                for (int i = 0; i < playlists.getChildCount(); i++) {
                    if ("playlist".equals(playlists.getChildAt(i).getTag())) rows.add(playlists.getChildAt(i));
                }
            }
            return rows.size() > 0;
        });
        return rows;
    }

    @Test
    public void buildsTheTopPagerAndOnePagerPerPlaylist() throws Exception {
        NuncheeActivity activity = HomeScreen.start();
        assertTrue(activity.IS_TABLET);
        List<View> rows = playlistRows(activity);

        ViewPager top = (ViewPager) home(activity).getView().findViewById(R.id.viewpager_tablet_home);
        assertEquals(3, top.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        for (View row : rows) {
            titles.add(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
            pages.add(((ViewPager) ((ViewGroup) row).getChildAt(1)).getAdapter().getCount());
        }
        // "Series" (display type 2) shows one program a page; "Cine" (type 3) shows the first
        // program alone and the rest two a page: its two programs take two pages, as do those of
        // "A la carta" (type 3).
        assertEquals(Arrays.asList("SERIES", "CINE", "A LA CARTA"), titles);
        assertEquals(Arrays.asList(3, 2, 2), pages);
    }

    /**
     * A finger on a tile opens its quick card: nothing left over the home takes the tap.
     */
    @Test
    public void tileOpensTheQuickCardOfItsProgram() throws Exception {
        NuncheeActivity activity = HomeScreen.start();
        ViewGroup series = (ViewGroup) ((ViewGroup) playlistRows(activity).get(0)).getChildAt(1);
        idleUntil(() -> series.getChildCount() > 0);
        for (int i = 0; i < series.getChildCount(); i++) {
            View page = series.getChildAt(i);
            if (((TextView) page.findViewById(R.id.textView_homeItemProgram)).getText().toString().equals("Detectives del Sur")) {
                PageScreen.tap(page.findViewById(R.id.image_display));
            }
        }

        assertEquals("Detectives del Sur", ((TextView) HomeScreen.card(activity).findViewById(R.id.textView_title)).getText().toString());
    }
}
