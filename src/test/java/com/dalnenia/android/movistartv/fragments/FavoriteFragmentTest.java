/*
 * Checks favourites both on the server and on screen. Programs are added either from the program
 * page or straight through the guide API. The favourites screen is opened from the main menu, and
 * each delete is checked against a new read from the server. Each test signs in its own account,
 * so one test's favourites do not show up in another's list. serverFavorites reduces the server's
 * reply to program names in server order, and favorites gives the list view only while
 * FavoriteFragment fills the container.
 */
package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PageScreen;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    /**
     * The account for the first test; the other tests each use their own.
     */
    private static final String USER = "favorite-test";

    private static List<String> serverFavorites() throws InterruptedException {
        return serverFavorites(USER);
    }

    private static List<String> serverFavorites(String user) throws InterruptedException {
        // Reads the account's favourites from the server on each call, so the result shows deletes
        // made through the screen.
        NuncheeGuide guide = PageScreen.fetch(reply -> PageScreen.core.guide.getFavorite(user, 1,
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
        // Program 108 goes to the page through Session before the page is built.
        Session.setPreviewFullPhoneProgram(PageScreen.upcoming(USER, 108));
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        PageScreen.idleUntil(() -> ((TextView) page.findViewById(R.id.program_prevfull_phone)).getText().length() > 0);
        page.findViewById(R.id.favorito_bar).performClick();
        // isUserFavorite turning true on the Session program shows the page has applied the
        // server's reply.
        PageScreen.idleUntil(() -> Session.getPreviewFullPhoneProgram().isUserFavorite());
        // The server list now holds this program and nothing else.
        assertEquals(List.of("Montañas"), serverFavorites());

        NuncheeActivity activity = PageScreen.main();
        PageScreen.idleUntil(() -> activity.findViewById(R.id.relativeLayout_menuFavorites) != null);
        activity.findViewById(R.id.relativeLayout_menuFavorites).performClick();
        // A count of 2 is one header plus one favourite; the header takes position 0, so the
        // program's row is position 1.
        PageScreen.idleUntil(() -> favorites(activity) != null && favorites(activity).getCount() == 2);
        ListView list = favorites(activity);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Montañas", ((TextView) row.findViewById(R.id.textView_homeItemProgram)).getText().toString());
        TextView count = (TextView) activity.findViewById(R.id.textView_favoritosCantidad);
        // The counter counts favourites, not list rows.
        assertEquals("1 Programas favoritos", count.getText().toString());

        row.findViewById(R.id.imageButton_homeItem).performClick();
        // The empty message becoming visible marks that the delete has gone through.
        PageScreen.idleUntil(() -> activity.findViewById(R.id.textView_favoritosEmpty).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), serverFavorites());
        assertEquals("0 Programas favoritos", count.getText().toString());
    }

    /**
     * The stand-in's own account has a profile picture, which the phone's favourites screen puts
     * in its header. A finger on a row's delete button takes that favourite away and the row
     * after it still shows its program.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void accountWithAPictureOpensItsFavouritesAndADeleteKeepsTheNextRow() throws Exception {
        String user = HomeScreen.USER;
        PageScreen.signIn(user);
        // Programs 103 and 104 are added through the API before the screen opens, so the list
        // shows them on its first load.
        for (long id : new long[]{103, 104}) {
            PageScreen.<NuncheeGuide>fetch(reply -> PageScreen.core.guide.addFavorite(user, 1, id, reply));
        }
        // The names are read before the delete, and their order is the row order that the tap and
        // check below rely on.
        List<String> names = serverFavorites(user);
        NuncheeActivity activity = PageScreen.main();
        PageScreen.idleUntil(() -> activity.findViewById(R.id.relativeLayout_menuFavorites) != null);
        activity.findViewById(R.id.relativeLayout_menuFavorites).performClick();
        // More than two children means the header and at least two program rows are laid out.
        PageScreen.idleUntil(() -> favorites(activity) != null && favorites(activity).getChildCount() > 2);
        ListView list = favorites(activity);

        // Child 1 is the first favourite's row, since the header is child 0.
        PageScreen.tap(list.getChildAt(1).findViewById(R.id.imageButton_homeItem));
        // When that row shows the second name, the delete has moved the list up by one.
        PageScreen.idleUntil(() -> list.getChildAt(1).findViewById(R.id.textView_homeItemProgram) != null
                && names.get(1).equals(((TextView) list.getChildAt(1).findViewById(R.id.textView_homeItemProgram)).getText().toString()));
        // Only the first favourite is gone from the server, and the others keep their order.
        assertEquals(names.subList(1, names.size()), serverFavorites(user));
    }

    /**
     * On a phone, an account with no favourites sees the empty message; a favourite added then,
     * as the program card's button does, shows up in the list.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void favouriteAddedToAnEmptyPhoneListIsShown() throws Exception {
        String user = "favorite-empty-test";
        PageScreen.signIn(user);
        NuncheeActivity activity = PageScreen.main();
        PageScreen.idleUntil(() -> activity.findViewById(R.id.relativeLayout_menuFavorites) != null);
        activity.findViewById(R.id.relativeLayout_menuFavorites).performClick();
        // Waits for the counter to read zero, so the empty state has been applied before its
        // visibility is checked.
        PageScreen.idleUntil(() -> favorites(activity) != null && "0 Programas favoritos".equals(
                ((TextView) activity.findViewById(R.id.textView_favoritosCantidad)).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_favoritosEmpty).getVisibility());

        // Program 103 is added through the API, and notifyFavoriteChange tells the open screen to
        // load its list again.
        PageScreen.<NuncheeGuide>fetch(reply -> PageScreen.core.guide.addFavorite(user, 1, 103, reply));
        SystemUtils.notifyFavoriteChange(activity, true);
        PageScreen.idleUntil(() -> activity.findViewById(R.id.textView_favoritosEmpty).getVisibility() == View.GONE);
        ListView list = favorites(activity);
        // Exactly one row after the headers means only the new favourite is listed.
        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
        assertEquals(serverFavorites(user).get(0), ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.textView_homeItemProgram)).getText().toString());
    }

    private static ListView favorites(NuncheeActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Returns null while another fragment holds the container, which the waits above treat as
        // not ready yet.
        return fragment instanceof FavoriteFragment ? (ListView) fragment.getView().findViewById(R.id.listView_favoritos) : null;
    }

    /**
     * On a tablet the favourites are a grid, three to a row, each with its own delete button.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletGridDeletesAFavourite() throws Exception {
        String user = "favorite-tablet-test";
        PageScreen.signIn(user);
        // Four favourites fill a first row of three and one cell of a second row.
        for (long id : new long[]{101, 102, 103, 104}) {
            PageScreen.<NuncheeGuide>fetch(reply -> PageScreen.core.guide.addFavorite(user, 1, id, reply));
        }
        NuncheeActivity activity = PageScreen.main();
        PageScreen.idleUntil(() -> activity.findViewById(R.id.relativeLayout_menuFavorites) != null);
        activity.findViewById(R.id.relativeLayout_menuFavorites).performClick();
        // Four favourites at three per row give two rows.
        PageScreen.idleUntil(() -> favorites(activity) != null && favorites(activity).getCount() == 2);
        ListView grid = favorites(activity);
        View secondRow = grid.getAdapter().getView(1, null, grid);
        // The second row holds one program, so its second column is invisible.
        assertEquals(View.INVISIBLE, secondRow.findViewById(R.id.relativeLayout_col2).getVisibility());

        View firstRow = grid.getAdapter().getView(0, null, grid);
        // The name in the first cell is kept so the check below can show it is gone from the
        // server.
        String deleted = ((TextView) firstRow.findViewById(R.id.textView_nameCol1)).getText().toString();
        firstRow.findViewById(R.id.imageButton_deleteCol1).performClick();
        // After the delete the three remaining favourites fit in one row, and the counter reads 3.
        PageScreen.idleUntil(() -> favorites(activity).getCount() == 1
                && ((TextView) activity.findViewById(R.id.textView_favoritosCantidad)).getText().toString().equals("3 Programas favoritos"));
        List<String> left = serverFavorites(user);
        assertEquals(3, left.size());
        assertFalse(left.contains(deleted));
    }
}
