/*
 * Hosts the pairing screens. The list of paired TVs opens first, and the add-pairing menu item
 * starts the wizard. The result is set to RESULT_CANCELED at creation, and only finishActivity,
 * called when the wizard completes for a calling activity, turns it into RESULT_OK. On a phone,
 * PairedDevicesFragment fills R.id.container and PairingFragment is put over it with a back-stack
 * entry. isPairing tracks whether the wizard is showing, and onPrepareOptionsMenu hides the add
 * item while it is. On a tablet the PairingDialog is shown instead of the container fragments.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.dialogs.PairingDialog;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.myremote.utils.NetworkUtils;

public class PairingCodeActivity extends NuncheeConfigActivity
{
    private final String TAG = getClass().getSimpleName();

    public static final int PAIRING_REQUEST_CODE = 65334;

    /**
     * These start empty. The add-pairing handler forwards only the non-empty ones to
     * PairingFragment.
     */
    private String pairingTitle = "";
    private String pairingHint1 = "";
    private String pairingHint2 = "";

    /**
     * Argument key read by PairedDevicesFragment for its header text. The three keys below name
     * the wizard's title and hints.
     */
    public static final String KEY_PAIRED_TITLE = "pairedTitle";
    public static final String KEY_PAIRING_TITLE = "pairTitle";
    public static final String KEY_PAIRING_HINT_1 = "pairHint1";
    public static final String KEY_PAIRING_HINT_2 = "pairHint2";

    /**
     * True while the wizard fragment is on the back stack. It hides and disables the add-pairing
     * menu item.
     */
    private boolean isPairing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pair);

        initToolbar();

        boolean isWifi = NetworkUtils.isConnectedWifi(this);

        Log.e(TAG, "isWifi: "+isWifi);

        // Set before anything else, so leaving through back or through the no-Wi-Fi dialog reports
        // a cancel.
        setResult(Activity.RESULT_CANCELED);

        // Pairing needs the device on Wi-Fi. Without it only the dialog is shown and no fragment
        // is added; the dialog's OK button closes the screen. A tablet pairs in the PairingDialog,
        // whose button drives the wizard, as from the drawer.
        if(!isWifi)
        {
            createNoInternetDialog();
        }
        else if(IS_TABLET) {
            // Looking the dialog up by tag avoids opening a second one when the activity is
            // recreated with the dialog already restored.
            if(getSupportFragmentManager().findFragmentByTag(PairingDialog.class.getSimpleName()) == null)
                SystemUtils.showDialog(this, new PairingDialog());
        }
        else {
            // The list fragment is added only when the container is empty, so a recreated activity
            // keeps its restored fragment.
            if(getSupportFragmentManager().findFragmentById(R.id.container) == null)
                SystemUtils.replaceFragment(this, R.id.container, PairedDevicesFragment.class.getName(), false, null, new PairedDevicesFragment(), true);
            // After recreation a back-stack entry means the wizard was showing, so the flag is
            // restored from it.
            isPairing = getSupportFragmentManager().getBackStackEntryCount() > 0;
        }

    }

    private void initToolbar(){
        Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);

        findViewById(R.id.text_view_toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.imageView_toolbar_title).setVisibility(View.VISIBLE);

        // actionBarBg2 can be a color string containing '#', the word transparent (in any case),
        // or otherwise the name of a drawable resource.
        if(core.getActionBarBg2().contains("#")) {
            if(Build.VERSION.SDK_INT >= 16)
            {
                mToolbar.setBackgroundColor(Color.parseColor(core.getActionBarBg2()));
                setTheme(R.style.AppTheme);
            }
        }else if(core.getActionBarBg2().compareToIgnoreCase("transparent") == 0) {
            mToolbar.setBackgroundColor(0);
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        }else{
            // The name is resolved at runtime as a drawable in this package.
            int actionBarDrawableResId = getResources().getIdentifier(core.getActionBarBg2(), "drawable", getPackageName());

            if(Build.VERSION.SDK_INT >= 16)
                mToolbar.setBackground(getResources().getDrawable(actionBarDrawableResId));
            else
                mToolbar.setBackgroundDrawable(getResources().getDrawable(actionBarDrawableResId));
        }

        setSupportActionBar(mToolbar);

        // p'mostrar icona de back, mètode 2: (v4)
        getSupportActionBar().setHomeButtonEnabled(true);//logo
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//icona de back
        getSupportActionBar().setDisplayShowTitleEnabled(false);//quito el nombre de la app

        // Set toolbar icons (back, home, search...)
        mToolbar.setNavigationIcon(R.drawable.icon_back);//back
        // The toolbar's back icon goes through onBackPressed, so it closes the wizard before it
        // closes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PairingCodeActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.myremote_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.menu_add_pairing);
        // Runs again after each invalidateOptionsMenu, so the item follows isPairing.
        item.setVisible(!isPairing);
        item.setEnabled(!isPairing);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Returning false after handling back leaves the event unconsumed.
                isConsumed = false; // does NOT consume the event
                break;

            case R.id.menu_add_pairing:
                // A tablet pairs in the dialog, so no fragment is pushed and isPairing is left
                // unchanged.
                if(IS_TABLET) {
                    SystemUtils.showDialog(this, new PairingDialog());
                    break;
                }
                Bundle b = null;

                isPairing = true;

                // The bundle holds the title plus the hints only in order. For example, title "A"
                // with hint1 empty and hint2 "B" matches no branch, and b stays null. An empty
                // title also leaves b null.
                if (!pairingTitle.isEmpty() && pairingHint1.isEmpty() && pairingHint2.isEmpty()){
                    b = new Bundle();
                    b.putString(KEY_PAIRING_TITLE, pairingTitle);
                }else if (!pairingTitle.isEmpty() && !pairingHint1.isEmpty() && pairingHint2.isEmpty()){
                    b = new Bundle();
                    b.putString(KEY_PAIRING_TITLE, pairingTitle);
                    b.putString(KEY_PAIRING_HINT_1, pairingHint1);
                }else if (!pairingTitle.isEmpty() && !pairingHint1.isEmpty() && !pairingHint2.isEmpty()){
                    b = new Bundle();
                    b.putString(KEY_PAIRING_TITLE, pairingTitle);
                    b.putString(KEY_PAIRING_HINT_1, pairingHint1);
                    b.putString(KEY_PAIRING_HINT_2, pairingHint2);
                }

                SystemUtils.replaceFragment(this, R.id.container, PairingFragment.class.getName(), true, b, new PairingFragment(), true);
                // Re-runs onPrepareOptionsMenu so the add item disappears now that isPairing is
                // true.
                invalidateOptionsMenu();
                break;

            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count read on the next line is still the count
        // before the pop. For example, a count of 1 means the wizard entry is the one leaving, so
        // isPairing becomes false.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            isPairing = fm.getBackStackEntryCount() == 1 ? false  : true;
            invalidateOptionsMenu();
        } else {
            // With nothing to pop, the default handling runs and the screen is then finished
            // explicitly.
            super.onBackPressed();
            finish();
        }
    }

    private AlertDialog.Builder buildDialog(String title, String msg)
    {
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false);
    }

    /**
     * Shown when the device is not on Wi-Fi. The only button finishes the screen, so the cancel
     * result set in onCreate is what the caller gets.
     */
    private void createNoInternetDialog()
    {
        buildDialog(getString(R.string.offline_title), getString(R.string.pairing_error_same_net))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Called by PairingFragment when the wizard completes for a calling activity; it reports
     * success and closes.
     */
    public void finishActivity()
    {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
