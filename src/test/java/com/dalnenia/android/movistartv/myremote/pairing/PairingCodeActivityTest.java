package com.dalnenia.android.movistartv.myremote.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.dialogs.KeyboardDialog;
import com.dalnenia.android.movistartv.fragments.dialogs.PairingDialog;
import com.dalnenia.android.myremote.StandInTestBase;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.standin.BoxStandIn;
import com.dalnenia.android.myremote.utils.DBUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PairingCodeActivityTest extends StandInTestBase {

    private PairingCodeActivity start() {
        PairingCodeActivity activity = Robolectric.buildActivity(PairingCodeActivity.class).setup().get();
        // Idles so work posted during setup, such as the list fragment, is done.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Searches the wizard's child fragments; an AssertionError names the step that is missing.
     */
    private static <T extends Fragment> T step(PairingFragment wizard, Class<T> type) {
        for (Fragment fragment : wizard.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private ListView pairedList(PairingCodeActivity activity) {
        // The paired list fragment is tagged with its class name.
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag(PairedDevicesFragment.class.getName()).getView().findViewById(R.id.listViewPairedDevices);
    }

    /** Opens the wizard from the menu, goes past the instructions and fills in the form. */
    private PairingFragment fillForm(PairingCodeActivity activity, String code) {
        // The add-pairing menu item opens the wizard, tagged with its class name.
        shadowOf(activity).clickMenuItem(R.id.menu_add_pairing);
        shadowOf(Looper.getMainLooper()).idle();
        PairingFragment wizard = (PairingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PairingFragment.class.getName());
        // Step 1 only shows instructions; its next button leads to the form.
        step(wizard, PairingStep1.class).getView().findViewById(R.id.button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PairingStep2 form = step(wizard, PairingStep2.class);
        ((EditText) form.getView().findViewById(R.id.editTextPairingName)).setText("Tablet de Ana");
        ((EditText) form.getView().findViewById(R.id.editTextPairingCode)).setText(code);
        return wizard;
    }

    @Test
    public void pairingWithACodeStoresTheBoxAndSaysHello() throws Exception {
        // A lowercase code is accepted and pairs.
        PairingFragment wizard = fillForm(start(), "abc123");
        step(wizard, PairingStep2.class).getView().findViewById(R.id.button_next).performClick();

        TextView done = (TextView) step(wizard, PairingStep3.class).getView().findViewById(R.id.textView_step1);
        await(() -> done.getText().toString().equals("Vinculado con Sala"));
        CompanionPairing active = DBUtils.getInstance().getActivePairing();
        // The stored active pairing holds the box's account id and address.
        assertEquals(box.accountId, active.companionID);
        assertEquals(BoxStandIn.BOX_ADDRESS, active.ip);
        // The first request to the box is hello, followed later by the exit key.
        assertEquals("op=hello", standIn.getOperations().get(0));
        await(() -> standIn.getOperations().contains("op=remoteKey&key=exit"));
    }

    /** Draws the window a few times, so the wizard's pager slides to its page as on screen. */
    private static void frames(View view) {
        // The bitmap matches the root view's size, so the window must already be laid out with a
        // non-zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty frames, 50 ms apart, give the pager one second of looper time to slide.
        for (int i = 0; i < 20; i++) {
            view.getRootView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The pairing screen as the quick card starts it, for a result. */
    private static PairingCodeActivity startedForAResult() {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code used when the pairing screen is started for a result.
        card.startActivityForResult(new Intent(card, PairingCodeActivity.class), PairingCodeActivity.PAIRING_REQUEST_CODE);
        ActivityController<PairingCodeActivity> controller = Robolectric.buildActivity(PairingCodeActivity.class,
                shadowOf(card).getNextStartedActivity());
        // Sets the caller so the activity is treated as started for a result and its result code
        // is kept.
        shadowOf(controller.get()).setCallingActivity(card.getComponentName());
        PairingCodeActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startedForAResultAPairingReturnsOk() throws Exception {
        // The wizard shows in the activity itself on this phone-sized screen.
        PairingCodeActivity activity = startedForAResult();
        PairingFragment wizard = fillForm(activity, "ABC123");
        frames(wizard.getView());
        tap(step(wizard, PairingStep2.class).getView().findViewById(R.id.button_next));

        TextView paired = (TextView) step(wizard, PairingStep3.class).getView().findViewById(R.id.textView_step1);
        await(() -> paired.getText().toString().equals("Vinculado con Sala"));
        frames(wizard.getView());
        tap(step(wizard, PairingStep3.class).getView().findViewById(R.id.button_next));

        // Finishing after pairing must hand RESULT_OK back.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void onATabletStartedForAResultThePairingDialogPairsAndReturnsOk() throws Exception {
        PairingCodeActivity activity = startedForAResult();
        // On a tablet the wizard lives in a dialog tagged "PairingDialog", with a single next
        // button used for every step.
        PairingDialog dialog = (PairingDialog) activity.getSupportFragmentManager().findFragmentByTag("PairingDialog");
        Button next = (Button) dialog.getView().findViewById(R.id.button_next);
        tap(next);
        // Two taps pass the first screens and reach the form step.
        tap(next);
        PairingFragment wizard = (PairingFragment) dialog.getChildFragmentManager().findFragmentByTag("PairingFragment");
        View form = step(wizard, PairingStep2.class).getView();
        ((EditText) form.findViewById(R.id.editTextPairingName)).setText("Tablet de Ana");
        ((EditText) form.findViewById(R.id.editTextPairingCode)).setText("ZZZ999");
        tap(next);
        // A wrong code gives the Wi-Fi toast, and the form stays up for another try.
        await(() -> "Conéctese a la misma red Wi-Fi que su decodificador".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.editTextPairingCode)).setText("ABC123");
        tap(next);
        // Once pairing succeeds the button reads "Finalizar"; tapping it ends the activity.
        await(() -> next.getText().toString().equals("Finalizar"));
        tap(next);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tappingAPairedBoxConnectsAndOpensTheKeypad() throws Exception {
        DBUtils.getInstance(context).putPairing(box.key, box.accountId, BoxStandIn.BOX_ADDRESS,
                standIn.getBaseUrl().replaceFirst(".*:", ""), "Sala", box.clientId);
        PairingCodeActivity activity = start();
        ListView list = pairedList(activity);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping the only row connects to the box and opens the keypad dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof KeyboardDialog));
        assertEquals("op=hello", standIn.getOperations().get(0));
    }

    @Test
    public void forgettingABoxRemovesItFromTheList() throws Exception {
        // This box is never contacted, so a fixed value stands in the port position.
        DBUtils.getInstance(context).putPairing(box.key, box.accountId, BoxStandIn.BOX_ADDRESS, "1", "Sala", box.clientId);
        PairingCodeActivity activity = start();
        ListView list = pairedList(activity);
        assertEquals(1, list.getAdapter().getCount());

        // Calls the long-click listener directly with no view to open the confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming removes the pairing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        // The entry is gone from both the list and the database.
        assertEquals(0, DBUtils.getInstance().getAllPairedDevices().size());
    }

    @Test
    public void shortCodeIsRefusedBeforeAnyRequest() throws Exception {
        // A three-character code is refused by the form before any request is sent.
        PairingFragment wizard = fillForm(start(), "AB1");
        step(wizard, PairingStep2.class).getView().findViewById(R.id.button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("El código debe tener 6 caracteres", ShadowToast.getTextOfLatestToast());
        // Nothing was stored.
        assertEquals(0, DBUtils.getInstance().getAllPairedDevices().size());
    }

    @Test
    public void withoutWifiOnlyTheOfflineDialogShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as disconnected before the activity starts.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        PairingCodeActivity activity = start();

        // The paired list is never added; the offline alert shows instead.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(PairedDevicesFragment.class.getName()));
        assertEquals("Conéctese a la misma red Wi-Fi que su decodificador",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
