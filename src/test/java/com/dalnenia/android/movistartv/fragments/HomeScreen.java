package com.dalnenia.android.movistartv.fragments;

import static com.dalnenia.android.movistartv.PageScreen.idleUntil;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PageScreen;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.robolectric.Robolectric;

/**
 * Starts the main screen signed in as the stand-in's user "1" and finds the home screens in it.
 */
public class HomeScreen {

    public static final String USER = "1";

    public static NuncheeActivity start() {
        PageScreen.signIn(USER);
        return Robolectric.buildActivity(NuncheeActivity.class).setup().get();
    }

    public static Fragment home(NuncheeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The phone start opens the first playlist entry of the menu, "Series" (order 1).
     */
    public static PhoneHomeFragment phoneHome(NuncheeActivity activity) throws InterruptedException {
        idleUntil(() -> home(activity) instanceof PhoneHomeFragment
                && ((PhoneHomeFragment) home(activity)).getListView().getChildCount() > 1);
        return (PhoneHomeFragment) home(activity);
    }

    /**
     * The quick program card, once a tap opened it.
     */
    public static View card(NuncheeActivity activity) throws InterruptedException {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("BasicPreviewDialogFragment") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BasicPreviewDialogFragment")).getView();
    }

    /**
     * The program as the server has it now for the user.
     */
    public static Program serverProgram(long id) throws InterruptedException {
        NuncheeGuide guide = PageScreen.fetch(reply -> NuncheeCore.getInstance().guide.getProgram(USER, id, 1, NuncheeCore.ImageTypes.SQUARE, reply));
        return guide.getData().getProgram();
    }
}
