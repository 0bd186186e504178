package com.dalnenia.android.movistartv.myremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.fragments.dialogs.BasicPreviewDialogFragment;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.StandInTestBase;
import com.dalnenia.android.nuncheecore.models.guide.Channel;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The quick program card of a live programme tunes and records on the paired box.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCardRemoteTest extends StandInTestBase {

    private View showCardOfLiveProgramOnChannel12() throws Exception {
        assertEquals(0, pair("ABC123"));
        // Dates are written in ISO form with a numeric zone offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long now = System.currentTimeMillis();
        Channel channel = new Channel();
        channel.setNumber(12);
        Program program = new Program();
        program.setIdProgram(501);
        program.setName("Noticias");
        // 1800000 ms is 30 minutes on each side of now, so the programme is live while the test
        // runs.
        program.setStartDate(format.format(new Date(now - 1800000)));
        program.setEndDate(format.format(new Date(now + 1800000)));
        program.setChannel(channel);
        // Set before the card is shown; the card is built from this session program.
        Session.setPreviewFullPhoneProgram(program);

        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        BasicPreviewDialogFragment card = new BasicPreviewDialogFragment();
        SystemUtils.showDialog(activity, card);
        shadowOf(Looper.getMainLooper()).idle();
        return card.getView();
    }

    @Test
    public void tuneSendsTheChannelNumber() throws Exception {
        View card = showCardOfLiveProgramOnChannel12();

        // button_remember is the button that tunes: it must send channel 12 as a displaychannel
        // tune.
        card.findViewById(R.id.button_remember).performClick();
        await(() -> standIn.getOperations().contains("op=tune&type=displaychannel&s=12"));
    }

    @Test
    public void recordAsksTheBoxToOpenTheRecordPageAndMarksTheProgram() throws Exception {
        View card = showCardOfLiveProgramOnChannel12();

        card.findViewById(R.id.button_record).performClick();
        // Waits until program 501 is marked as recorded, then checks the last operation sent.
        await(() -> MyRemote.getInstance(context).isProgramAlreadyRecorded("501"));
        String open = standIn.getOperations().get(standIn.getOperations().size() - 1);
        // The inner & signs are URL-encoded as %26, so channel and time belong to the page URL.
        assertTrue(open, open.startsWith("op=open&url=page:") && open.contains("%26channel=12%26time="));
    }
}
