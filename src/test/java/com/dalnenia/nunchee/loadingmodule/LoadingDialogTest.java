/*
 * Shows a LoadingDialog, built from a message and a drawable, inside a FragmentActivity and checks
 * its views. The icon view must be visible, the spinner view invisible and the message text set. A
 * second test recreates the activity and finds the dialog again through the new fragment manager
 * by its tag, so the message and icon have to survive the rebuild.
 */
package com.dalnenia.nunchee.loadingmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void iconDialogShowsTheAppLoaderAndMessageInsteadOfTheSpinner() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingDialog loading = LoadingDialog.newInstance(activity.getResources(), "Cargando",
                com.dalnenia.android.movistartv.R.drawable.cargando);
        loading.show(activity.getSupportFragmentManager(), LoadingDialog.TAG);
        // DialogFragment.show commits its transaction asynchronously; idling the main looper runs
        // that commit, so getDialog below returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = loading.getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_dialog_progress_icon).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.loading_dialog_progress).getVisibility());
        assertEquals("Cargando", ((TextView) dialog.findViewById(R.id.loading_dialog_message)).getText().toString());
    }

    /** A dialog the system builds again, e.g. on rotation, keeps its message and icon. */
    @Test
    public void recreatedDialogKeepsItsMessageAndIcon() {
        // The controller is kept, not only the activity, because recreate replaces the activity
        // that it holds.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoadingDialog.newInstance(screen.get().getResources(), "Cargando",
                com.dalnenia.android.movistartv.R.drawable.cargando)
                .show(screen.get().getSupportFragmentManager(), LoadingDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one; the new activity's fragment manager
        // restores the dialog fragment under the same tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // screen.get now returns the recreated activity, so the lookup goes through the new
        // fragment manager and reaches the rebuilt dialog, not the first one.
        Dialog dialog = ((LoadingDialog) screen.get().getSupportFragmentManager().findFragmentByTag(LoadingDialog.TAG)).getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_dialog_progress_icon).getVisibility());
        assertEquals("Cargando", ((TextView) dialog.findViewById(R.id.loading_dialog_message)).getText().toString());
    }
}
