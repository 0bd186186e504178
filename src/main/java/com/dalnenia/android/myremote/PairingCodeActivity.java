/*
 * Hosts the pairing screens and reports the outcome to its caller. onCreate first checks for a
 * Wi-Fi connection: without one it shows a blocking dialog that closes the screen, otherwise it
 * reads optional title and hint extras into fields and shows PairedDevicesFragment. The
 * add-pairing menu item pushes PairingFragment onto the back stack, passing a bundle rebuilt from
 * those stored strings, and back pops that fragment before leaving the screen. The result starts
 * as canceled and becomes OK only through finishActivity.
 */
package com.dalnenia.android.myremote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalnenia.android.myremote.fragments.PairedDevicesFragment;
import com.dalnenia.android.myremote.fragments.PairingFragment;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.NetworkUtils;

public class PairingCodeActivity extends AppCompatActivity{
	public static final String KEY_PAIRED_TITLE = "pairedTitle";
	public static final String KEY_PAIRING_TITLE = "pairTitle";
	public static final String KEY_PAIRING_HINT_1 = "pairHint1";
	public static final String KEY_PAIRING_HINT_2 = "pairHint2";

	/**
	 * Stay empty rather than null when the extras are absent, so the isEmpty checks in
	 * onOptionsItemSelected can run without extras.
	 */
	private String pairingTitle = "", pairingHint1 = "",
			pairingHint2 = "";


 /**
  * Looks up an existing fragment by tag and acts only when none is found. In that case it attaches
  * args to the supplied instance and swaps it into the container, so tapping add again while
  * PairingFragment is showing does nothing and the new instance is dropped. A back-stack entry is
  * added only on request, with no name.
  */
 private void replaceFragment(FragmentActivity activity, int containerId, String fragmentTag, boolean addToBackStack,  Bundle args,Fragment fragment) {
	 FragmentManager fragmentManager = activity
			 .getSupportFragmentManager();
	 Fragment currentFragment = fragmentManager
		.findFragmentByTag(fragmentTag);

	 if (currentFragment == null) {
		 FragmentTransaction ft = fragmentManager.beginTransaction();
		 currentFragment = fragment;
		 currentFragment.setArguments(args);
		 ft.replace(containerId, currentFragment, fragmentTag);

		 if (addToBackStack)
			 ft.addToBackStack(null);

		ft.commit();
	 }
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isWifi = NetworkUtils.isConnectedWifi(this);
		Log.e("isWifi: " + isWifi);
		// Set before any branch so that every exit except finishActivity, including the offline
		// dialog, reports cancellation.
		setResult(RESULT_CANCELED);

		if (!isWifi) {
			// The layout is never inflated on this path, and the dialog's OK button ends the
			// activity.
			createNoInternetDialog();
		} else {
			setContentView(R.layout.activity_pairing);
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A missing key falls back to an empty string.
				pairingTitle = (extras.containsKey(KEY_PAIRING_TITLE)) ? extras
						.getString(KEY_PAIRING_TITLE) : "";
				pairingHint1 = (extras.containsKey(KEY_PAIRING_HINT_1)) ? extras
						.getString(KEY_PAIRING_HINT_1) : "";
				pairingHint2 = (extras.containsKey(KEY_PAIRING_HINT_2)) ? extras
						.getString(KEY_PAIRING_HINT_2) : "";
				String pairedTitle = "";
				pairedTitle = (extras.containsKey(KEY_PAIRED_TITLE)) ? extras
						.getString(KEY_PAIRED_TITLE) : "";

				// The full extras bundle goes to PairedDevicesFragment only when a paired title is
				// present. Otherwise the fragment gets no arguments at all.
				if (pairedTitle != null && !pairedTitle.isEmpty()) {
					replaceFragment(this, R.id.pairing_container,
							PairedDevicesFragment.class.getName(), false, extras,
							new PairedDevicesFragment());
				} else {
					replaceFragment(this, R.id.pairing_container,
							PairedDevicesFragment.class.getName(), false, null,
							new PairedDevicesFragment());
				}
			} else {
				replaceFragment(this, R.id.pairing_container,
						PairedDevicesFragment.class.getName(), false, null,
						new PairedDevicesFragment());
			}
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.myremote_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem add = menu.findItem(R.id.menu_add_pairing);
		add.setVisible(true);
		add.setEnabled(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Home returns false after handling back. The add item returns true, and any other item
		// defers to the superclass.
		boolean isHven = true;
		if (id == android.R.id.home) {
			isHven = false;
			onBackPressed();
		} else if (id == R.id.menu_add_pairing) {
			Bundle bundle = null;

			// Builds the bundle only for three shapes: title alone, title with hint 1, or title
			// with both hints. Any other mix leaves it null. For example, title "A", hint1 "" and
			// hint2 "B" matches no branch, so PairingFragment gets no arguments.
			if (!pairingTitle.isEmpty() && pairingHint1.isEmpty()
					&& pairingHint2.isEmpty()) {
				bundle = new Bundle();
				bundle.putString(KEY_PAIRING_TITLE, pairingTitle);
			} else if (!pairingTitle.isEmpty() && !pairingHint1.isEmpty()
					&& pairingHint2.isEmpty()) {
				bundle = new Bundle();
				bundle.putString(KEY_PAIRING_TITLE, pairingTitle);
				bundle.putString(KEY_PAIRING_HINT_1, pairingHint1);
			} else if (!pairingTitle.isEmpty() && !pairingHint1.isEmpty()
					&& !pairingHint2.isEmpty()) {
				bundle = new Bundle();
				bundle.putString(KEY_PAIRING_TITLE, pairingTitle);
				bundle.putString(KEY_PAIRING_HINT_1, pairingHint1);
				bundle.putString(KEY_PAIRING_HINT_2, pairingHint2);
			}

			replaceFragment(this, R.id.pairing_container,
					PairingFragment.class.getName(), true, bundle,
					new PairingFragment());
		} else {
			isHven = super.onOptionsItemSelected(item);
		}
    	
    	return isHven;
    }

	@Override
    public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// A back-stack entry exists only after the add item pushed PairingFragment, so back first
		// returns to the paired-devices list.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			super.onBackPressed();
	 	    finish();
		}
    }
    
    private AlertDialog.Builder buildDialog(String title, String msg) {
		// Not cancelable, so the dialog can only be dismissed through its buttons.
		return new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setCancelable(false);
	}
    
    private void createNoInternetDialog() {
		buildDialog(getString(R.string.offline_title),
				getString(R.string.pairing_error_same_net))
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).create().show();
	}

	/**
	 * The only path that sets RESULT_OK before closing.
	 */
	public void finishActivity() {
		setResult(RESULT_OK);
		finish();
	}
}
