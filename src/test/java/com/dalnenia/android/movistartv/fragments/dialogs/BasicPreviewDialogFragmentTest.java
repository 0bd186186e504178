package com.dalnenia.android.movistartv.fragments.dialogs;

import static com.dalnenia.android.movistartv.fragments.HomeScreen.card;
import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.phoneHome;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.serverProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.HomeScreen;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.StandInTestBase;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The quick card of the first row of the phone home ("La Casa del Puerto" on TV5), with a box
 * paired through the remote's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicPreviewDialogFragmentTest extends StandInTestBase {

    private NuncheeActivity activity;
    private Program program;

    private View openCard() throws Exception {
        activity = HomeScreen.start();
        ListView list = phoneHome(activity).getListView();
        program = (Program) list.getItemAtPosition(1);
        list.performItemClick(list.getChildAt(1), 1, 0);
        return card(activity);
    }

    @Test
    public void opensForTheRowsProgramAndStoresTheFavourite() throws Exception {
        View card = openCard();
        assertEquals("La Casa del Puerto", ((TextView) card.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Señal 5", ((TextView) card.findViewById(R.id.textView_channelNumber)).getText().toString());
        boolean wasFavourite = serverProgram(program.getIdProgram()).isUserFavorite();

        card.findViewById(R.id.button_favorite).performClick();
        idleUntil(() -> program.isUserFavorite() != wasFavourite);
        assertNotEquals(wasFavourite, serverProgram(program.getIdProgram()).isUserFavorite());
    }

    @Test
    public void recordAsksThePairedBoxToRecordTheProgram() throws Exception {
        pair(box.pairingCode);
        View card = openCard();

        card.findViewById(R.id.button_record).performClick();
        // The box is asked to open its recording page for the program's channel and start time;
        // the app counts the program as recorded once the request went out.
        String channel = "channel=" + program.getChannel().getNumber();
        idleUntil(() -> standIn.getOperations().stream().anyMatch(operation -> operation.contains(channel)));
        idleUntil(() -> MyRemote.getInstance(activity).isProgramAlreadyRecorded(String.valueOf(program.getIdProgram())));
    }
}
