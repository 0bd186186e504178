package com.dalnenia.android.movistartv.fragments.dialogs;

import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.card;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.phoneHome;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.serverProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.HomeScreen;
import com.dalnenia.android.movistartv.utils.CalendarUtils;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.StandInTestBase;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.calendar.CalendarProviderStandIn;

/**
 * The quick card of a row of the phone home ("Series", on TV5), with a box paired through the
 * remote's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicPreviewDialogFragmentTest extends StandInTestBase {

    private NuncheeActivity activity;
    private Program program;

    private ListView openHome() throws Exception {
        activity = HomeScreen.start();
        return phoneHome(activity).getListView();
    }

    /** The first row from position on whose program has a channel number: those rows open the card. */
    private static int cardRow(ListView list, int position) {
        while (((Program) list.getItemAtPosition(position)).getChannel().getNumber() <= 0) {
            position++;
        }
        return position;
    }

    private View openCard(ListView list, int position) throws Exception {
        program = (Program) list.getItemAtPosition(position);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        return card(activity);
    }

    @Test
    public void opensForTheRowsProgramAndStoresTheFavourite() throws Exception {
        ListView list = openHome();
        View card = openCard(list, cardRow(list, 1));
        assertEquals(program.getName(), ((TextView) card.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Señal " + program.getChannel().getNumber(), ((TextView) card.findViewById(R.id.textView_channelNumber)).getText().toString());
        boolean wasFavourite = serverProgram(program.getIdProgram()).isUserFavorite();

        View favourite = card.findViewById(R.id.button_favorite);
        favourite.performClick();
        idleUntil(() -> program.isUserFavorite() != wasFavourite);
        assertNotEquals(wasFavourite, serverProgram(program.getIdProgram()).isUserFavorite());
        // The label shows the state as selected and stays readable, not dimmed.
        assertEquals(!wasFavourite, favourite.isSelected());
        assertEquals(1f, favourite.getAlpha(), 0f);
    }

    /**
     * A program that has not started yet gets "Recordar" instead of "Sintonizar".
     */
    @Test
    public void comingProgramIsRemindedOnTheServerAndInTheCalendar() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        ListView list = openHome();
        int position = cardRow(list, 1);
        while (((Program) list.getItemAtPosition(position)).isShowNow()) {
            position = cardRow(list, position + 1);
        }
        Button remember = (Button) openCard(list, position).findViewById(R.id.button_remember);
        assertEquals("Recordar", remember.getText().toString());

        remember.performClick();
        idleUntil(() -> CalendarUtils.isProgramAlreadySaved(activity, program));
        assertTrue(program.getRemember().isStatus());
        assertNotEquals(0, program.getRemember().getId_remember());
    }

    @Test
    public void recordAsksThePairedBoxToRecordTheProgram() throws Exception {
        pair(box.pairingCode);
        ListView list = openHome();
        View card = openCard(list, cardRow(list, 1));

        card.findViewById(R.id.button_record).performClick();
        // The box is asked to open its recording page for the program's channel and start time;
        // the app counts the program as recorded once the request went out.
        String channel = "channel=" + program.getChannel().getNumber();
        idleUntil(() -> standIn.getOperations().stream().anyMatch(operation -> operation.contains(channel)));
        idleUntil(() -> MyRemote.getInstance(activity).isProgramAlreadyRecorded(String.valueOf(program.getIdProgram())));
    }
}
