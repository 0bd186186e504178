package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PageScreen;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    private static final String USER = "favorite-test";

    private static List<String> serverFavorites() throws InterruptedException {
        NuncheeGuide guide = PageScreen.fetch(reply -> PageScreen.core.guide.getFavorite(USER, 1,
                NuncheeCore.ImageTypes.BACKDROP, NuncheeCore.ImageTypes.ICON_DARK, reply));
        List<String> names = new ArrayList<>();
        for (Program p : guide.getData().getFavorites()) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * The program page's favourite button adds to the server's list; the favourites screen lists
     * the program, and its delete button takes it off the server and off the screen.
     */
    @Test
    public void favouriteAddedOnThePageIsListedAndDeletedOnTheFavouritesScreen() throws Exception {
        PageScreen.signIn(USER);
        Session.setPreviewFullPhoneProgram(PageScreen.upcoming(USER, 108));
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        PageScreen.idleUntil(() -> ((TextView) page.findViewById(R.id.program_prevfull_phone)).getText().length() > 0);
        page.findViewById(R.id.favorito_bar).performClick();
        PageScreen.idleUntil(() -> Session.getPreviewFullPhoneProgram().isUserFavorite());
        assertEquals(List.of("Montañas"), serverFavorites());

        NuncheeActivity activity = Robolectric.buildActivity(NuncheeActivity.class).setup().get();
        PageScreen.idleUntil(() -> activity.findViewById(R.id.relativeLayout_menuFavorites) != null);
        activity.findViewById(R.id.relativeLayout_menuFavorites).performClick();
        PageScreen.idleUntil(() -> favorites(activity) != null && favorites(activity).getCount() == 2);
        ListView list = favorites(activity);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Montañas", ((TextView) row.findViewById(R.id.textView_homeItemProgram)).getText().toString());
        TextView count = (TextView) activity.findViewById(R.id.textView_favoritosCantidad);
        assertEquals("1 Programas favoritos", count.getText().toString());

        row.findViewById(R.id.imageButton_homeItem).performClick();
        PageScreen.idleUntil(() -> activity.findViewById(R.id.textView_favoritosEmpty).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), serverFavorites());
        assertEquals("0 Programas favoritos", count.getText().toString());
    }

    private static ListView favorites(NuncheeActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof FavoriteFragment ? (ListView) fragment.getView().findViewById(R.id.listView_favoritos) : null;
    }
}
