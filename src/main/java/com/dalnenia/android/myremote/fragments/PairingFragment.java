/*
 * Collects a device name and a pairing code of at most six upper-case characters. On Connect it
 * blocks the screen with a progress dialog and passes both values to MyRemote.pairDevice along
 * with a handler. The handler reads the result from msg.what. On 0 it stores the returned pairing
 * code in a static field and finishes the hosting PairingCodeActivity, and on 1, 2 or 3 it shows a
 * matching error toast. In every one of these cases it unlocks the screen. The keyboard's Send
 * action runs the same path as the button.
 */
package com.dalnenia.android.myremote.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.PairingCodeActivity;
import com.dalnenia.android.myremote.R;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PairingFragment extends Fragment {
	private Activity activity;
	private ProgressDialog mProgressDialog;
	private ImageButton mButton;
	/**
	 * Static, so it is shared by every instance; the handler sets it on success, or to "" when the
	 * result carries no code.
	 */
	private static String pairingCode = "";
	private DBUtils db = DBUtils.getInstance();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.db.setContext(activity);
	}
	
	private String userInputPairCode = "";
	/**
	 * Limits the code both in the input filter and in the substring taken on click.
	 */
	private int MAX_INPUT_LENGTH = 6;
	/**
	 * Created with the fragment so pairDevice can report back; the handler holds only a weak
	 * reference to it.
	 */
	private CustomHandler mHandler = new CustomHandler(this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pairing, container, false);
		final EditText	editTextPairingName = (EditText) rootView.findViewById(R.id.editTextPairingName);
		final EditText	mEditTextPairing = (EditText) rootView.findViewById(R.id.editTextPairingCode);
		final TextView textView_title = (TextView) rootView.findViewById(R.id.textView_title);

		// Each of "pairTitle", "pairHint1" and "pairHint2" overrides one default on its own, and
		// missing keys fall back to the string resources.
		Bundle args = getArguments();
		if (null != args) {
			textView_title.setText(
					args.containsKey( "pairTitle" ) ?
					args.getString( "pairTitle" ) : getString(R.string.pairing_activity_title)
			);

			editTextPairingName.setHint(
					args.containsKey( "pairHint1" ) ?
							args.getString( "pairHint1" ) : getString(R.string.pairing_activity_hint_1)
			);

			mEditTextPairing.setHint(
					args.containsKey( "pairHint2" ) ?
							args.getString( "pairHint2" ) : getString(R.string.pairing_activity_hint_2)
			);
		} else {
			textView_title.setText(getString(R.string.pairing_activity_title));
			editTextPairingName.setHint(getString(R.string.pairing_activity_hint_1));
			mEditTextPairing.setHint(getString(R.string.pairing_activity_hint_2));
		}
		mEditTextPairing.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH)});
		mButton = (ImageButton) rootView.findViewById(R.id.buttonConnect);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the soft keyboard, which hides it when it is showing.
				InputMethodManager inputMethodManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInputFromWindow(mEditTextPairing.getApplicationWindowToken(),
						InputMethodManager.SHOW_IMPLICIT, 0);
				String device = editTextPairingName.getText().toString();
				// An empty name is replaced by MyRemote.getDefaultDeviceName(); if that throws,
				// device keeps the typed empty text.
				try {
					device = editTextPairingName.getText().toString().equals("") ?
							MyRemote.getDefaultDeviceName() : editTextPairingName.getText().toString();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String input = mEditTextPairing.getText().toString();
				// Caps the code at six characters: "ABCDEFG" becomes "ABCDEF", and "ABC" stays
				// whole.
				userInputPairCode = input.substring(0, Math.min(input.length(), MAX_INPUT_LENGTH));
				Log.e( "paircode: " + userInputPairCode );

				// Locking before the call disables the button, so a second tap cannot start
				// another pairing while one is pending.
				lockScreen();

				MyRemote remote = MyRemote.getInstance( PairingFragment.this.activity );
				remote.pairDevice( mHandler, userInputPairCode, device );
			}
		});
		mEditTextPairing.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// Send reuses the button's click handler, so both paths behave the same.
					mButton.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		mEditTextPairing.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mButton.setEnabled(true);
				// Keeps the cursor at the end, since the setText in afterTextChanged would
				// otherwise move it.
				mEditTextPairing.setSelection(mEditTextPairing.getText().length());
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}	
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// setText fires this watcher again; the equality check ends that second pass: "ab"
				// becomes "AB", then "AB" equals its upper case and nothing more happens.
				if (!text.equals(text.toUpperCase())) {
					text = text.toUpperCase();
					mEditTextPairing.setText(text);
				}				
			}
		});
		mEditTextPairing.setImeActionLabel(getString(R.string.keyboard_action_add_pair),
				EditorInfo.IME_ACTION_SEND);
		return rootView;
	}

	/**
	 * Disables the button and shows a non-cancelable progress dialog, creating it on first use and
	 * reusing it afterwards.
	 */
	private void lockScreen() {
		activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					mButton.setEnabled(false);
					String loadingMessage = getString(R.string.loading);
					if (mProgressDialog == null) {
						mProgressDialog = ProgressDialog.show(activity, null, loadingMessage);
					} else {
						mProgressDialog.show();
					}
					mProgressDialog.setCancelable(false);
					mButton.setEnabled(false);
				}
		});
	}

	private void unlockScreen() {
		activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					// Cancels the dialog only when it is showing, then re-enables the button in
					// every case.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
					}
					mButton.setEnabled(true);
				}
		});
	}

	private void makeToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	private void deleteCompanionPair() {
		if ( pairingCode.isEmpty() ) {
			Log.e( "empty pairingCode!" );
		} else {
			Log.e( "deleteCompanionPair" );
			Thread t = new Thread() {
				@Override
				public void run() {
					if ( NetworkUtils.isOnline( activity ) ) {
						Element root = NetworkUtils.getRemoteXml(getString(R.string.url_pair_delete ) + pairingCode);
						Log.e( "url: " + getString(R.string.url_pair_delete ) + pairingCode);
						if ( null != root ) {
							Element statusElement = (Element) root.getElementsByTagName( "status" ).item( 0 );
							String status = statusElement.getFirstChild().getNodeValue();
							Log.e( "status: " + status );
							if ( status.toLowerCase().equals( "success" ) ) {
								Log.e( "deleting internally" );
								db.deletePairing(pairingCode);
							}
						}
					}
				}
			};
			t.start();
		}
	}

	/**
	 * Static with a weak reference, so queued messages do not keep a finished fragment alive.
	 */
	public static class CustomHandler extends Handler {
		private WeakReference<PairingFragment> fragment;
		public CustomHandler( PairingFragment fragment ) {
			this.fragment = new WeakReference<PairingFragment>(fragment);
		}
		@Override
		public void handleMessage( Message msg ) {
			PairingFragment target = fragment.get();
			// The fragment has been garbage collected, so the result is dropped.
			if ( null == target ) {
				return;
			}
			if ( msg.what == 0 ) {
				target.unlockScreen();
				Bundle data = msg.getData();
				pairingCode = null != data && data.containsKey("pairingCode")?
						data.getString( "pairingCode" ) : "";

				// The host may not be a PairingCodeActivity; the failed cast is printed and the
				// screen stays open.
				try {
					((PairingCodeActivity) target.activity).finishActivity();
				} catch ( ClassCastException e ) {
					e.printStackTrace();
				}

			} else if ( msg.what == 1 ) {
				target.makeToast( target.getString(R.string.pairing_error_same_net) );
				target.unlockScreen();
			} else if ( msg.what == 2 ) {
				target.makeToast( target.getString(R.string.pairing_error_no_internet) );
				target.unlockScreen();
			} else if ( msg.what == 3 ) {
				target.makeToast( target.getString(R.string.pairing_error_connection) );
				target.unlockScreen();
			}
		}
	}

	private void nodeToString(String urlString) {
		try {
			URL url = new URL(urlString);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(url.openStream()));

			doc.getDocumentElement().normalize();
			Element docEle = doc.getDocumentElement();
			NodeList nl = docEle.getChildNodes();
			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element el = (Element) nl.item(i);
						Log.e("NodeName: " + el.getNodeName());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
