/*
 * Collects a device name and a six-character pairing code, checks them, and asks MyRemote to pair,
 * with a progress dialog blocking input while it waits. The request and the local checks both
 * report back through CustomHandler as integer message codes, and each code either shows an error
 * toast or, on success, stores the returned pairing code and tells the parent PairingFragment to
 * move to page 1. The alreadyPairing flag is shared between the handler and the fragment, so once
 * a success arrives, later messages are ignored.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.interfaces.ViewPagerItemChange;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.utils.DBUtils;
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

public class PairingStep2 extends Fragment {
	private NuncheeConfigActivity activity;
	private final String TAG = getClass().getSimpleName();
	private EditText mEditTextPairing, editTextPairingName;
	private Button mButton;
	private ProgressDialog mProgressDialog;
	private DBUtils db = DBUtils.getInstance();
	private String userInputPairCode = "", pairingCode = "";
	private ViewPagerItemChange listener;
	private int MAX_INPUT_LENGTH = 6;
	private boolean alreadyPairing = false;
	/**
	 * Handler built with this fragment; pairDevice() passes it to MyRemote so results come back on
	 * the thread that created it.
	 */
	CustomHandler mHandler = new CustomHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (NuncheeConfigActivity) activity;
		db.setContext(activity);

		try {
			// If the parent is not a PairingFragment the exception is swallowed and listener stays
			// null, which is why the handler checks it before use.
			listener = (PairingFragment) getParentFragment();

		} catch (ClassCastException e) {
			// The parent fragment does not implement our listener
			e.printStackTrace();
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_pairing_step2,
				container, false);
		editTextPairingName = (EditText) rootView.findViewById(R.id.editTextPairingName);
		mEditTextPairing = (EditText) rootView.findViewById(R.id.editTextPairingCode);
		TextView textView_title = (TextView) rootView
				.findViewById(R.id.textView_step1);
		
		textView_title.setTypeface(NuncheeActivity.typefaceRegular);
		
		Bundle arguments = this.getArguments();
		if(arguments != null) {
			// Each text comes from the arguments when its key is present, otherwise from the
			// default string resource.
			textView_title.setText(arguments.containsKey("pairTitle") ? arguments.getString("pairTitle") : getString(R.string.pairing_step2_1));
			editTextPairingName.setHint(arguments.containsKey("pairHint1") ? arguments.getString("pairHint1") : getString(R.string.pairing_step2_2));
			mEditTextPairing.setHint(arguments.containsKey("pairHint2") ? arguments.getString("pairHint2") : getString(R.string.pairing_step2_3));
		} else {
			textView_title.setText(getString(R.string.pairing_step2_1));
			editTextPairingName.setHint(getString(R.string.pairing_step2_2));
			mEditTextPairing.setHint(getString(R.string.pairing_step2_3));
		}
		
		// Caps input at MAX_INPUT_LENGTH characters, so the length check in pairDevice only lets
		// exactly six through.
		mEditTextPairing
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						MAX_INPUT_LENGTH) });
		mButton = (Button) rootView.findViewById(R.id.button_next);
		if (activity.IS_TABLET) {
			mButton.setVisibility(View.GONE);
		} else {
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pairDevice();
				}
			});
		}

		mEditTextPairing.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean eventHandled = false;
				// On tablets Enter moves to page 1 without calling pairDevice.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (activity.IS_TABLET)
							listener.OnChange(1);
						else
							mButton.performClick();
					}

					// Enter is consumed on both key down and key up, so it never reaches the field
					// as a newline; only key down acts.
					eventHandled = true;
				}
				return eventHandled;
			}
		});
		
		mEditTextPairing.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mButton.setEnabled(true);
				// Keeps the cursor at the end, since the setText call in afterTextChanged would
				// otherwise reset it.
				mEditTextPairing.setSelection(mEditTextPairing.getText().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				
				// keep the pairing code in upper case
				if (!str.equals(str.toUpperCase())) {
					// setText re-enters this watcher, but on the second pass the text is already
					// upper case, so the recursion stops after one step.
					str = str.toUpperCase();
					mEditTextPairing.setText(str);
				}
			}
		});

		return rootView;
	}
	
	public void pairDevice() {
		pairDevice(mHandler);
	}

	/**
	 * Results go to the given handler: code 4 for a blank field and 5 for a short code, both sent
	 * at once without a network call. For example, "AB12C" has length 5 and gets code 5.
	 */
	public void pairDevice(Handler mHandler) {
		String device = editTextPairingName.getText().toString();
		userInputPairCode = mEditTextPairing.getText().toString();

		if (device.isEmpty() || userInputPairCode.isEmpty())
			mHandler.sendEmptyMessage(4);
		else if (userInputPairCode.length() < 6)
			mHandler.sendEmptyMessage(5);
		else {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditTextPairing.getWindowToken(), 0);

			// send pairing request

			try {
				// The empty-name check was already done above, so on this path the typed name is
				// used; the catch is there because getDefaultDeviceName declares
				// UnsupportedEncodingException.
				if (editTextPairingName.getText().toString().equals(""))
					device = MyRemote.getDefaultDeviceName();
				else
					device = editTextPairingName.getText().toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// trim userinputpaircode to max column size
			userInputPairCode = userInputPairCode.substring(0, MAX_INPUT_LENGTH);
			
			Log.e(TAG, "paircode: " + userInputPairCode);
			// progressbar
			lockScreen();
			MyRemote.getInstance(activity).pairDevice(mHandler, userInputPairCode, device);
		}
	}

	private void lockScreen() {
		// Posted to the UI thread so it can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.IS_TABLET) {
					mButton.setEnabled(false);
				}
				final String loadingMessage = getString(R.string.loading);
				// Reuses the dialog after the first show, and makes it non-cancelable so only
				// unlockScreen can dismiss it.
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(activity, null,
					loadingMessage);
				} else {
					mProgressDialog.show();
				}

				mProgressDialog.setCancelable(false);

				if (!activity.IS_TABLET) {
					mButton.setEnabled(false);
				}
			}
		});
	}

	public void unlockScreen() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancels only a dialog that is showing, so calling this twice or before any lock
				// does nothing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				if (!activity.IS_TABLET) {
					mButton.setEnabled(true);
				}
			}
		});
	}

	private void makeToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs pairingCode, which the handler sets only on a successful pairing.
	 */
	private void deleteCompanionPair() {
		if (pairingCode.isEmpty())
			Log.e(TAG, "empty pairingCode!");
		else {
			Log.e(TAG, "deleteCompanionPair");
			// The network call runs on a separate thread because Android does not allow network
			// access on the main thread.
			Thread deleteThread = new Thread() {
				@Override
				public void run() {
					Element root = null;
					String status;

					if (NetworkUtils.isOnline(activity)) {
						root = NetworkUtils.getRemoteXml(getString(R.string.url_pair_delete)
								+ pairingCode);
						Log.e(TAG, "url: " + getString(R.string.url_pair_delete)
								+ pairingCode);
						if (root != null) {
							NodeList nl = root.getElementsByTagName("status");
							Element el = (Element) nl.item(0);
							// Reads the text of the first status element; the local record is
							// deleted only when that text equals "success" in any letter case.
							status = el.getFirstChild().getNodeValue();
							Log.e(TAG, "status: " + status);

							if (status.toLowerCase().equals("success")) {
								Log.e(TAG, "deleting internally");
								db.deletePairing(pairingCode);
							}
						}
					}
				}
			};

			deleteThread.start();
		}
	}

	/**
	 * Handles pairing results, holding the fragment through a weak reference
	 * */
	public class CustomHandler extends Handler {
		private WeakReference<PairingStep2> fragment;

		public CustomHandler(PairingStep2 fragment) {
			this.fragment = new WeakReference<PairingStep2>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The flag stays true after code 0, so a successful pairing is handled only once;
			// every other code resets it below so the user can try again.
			if (!alreadyPairing) {
				alreadyPairing = true;
				final PairingStep2 fragment = this.fragment.get();

				if (msg.what == 0) {
					fragment.unlockScreen();
					Bundle data = msg.getData();
					// Stores the code returned by the pairing request for later use by
					// deleteCompanionPair.
					pairingCode = data.getString("pairingCode");
					if(listener != null)
						listener.OnChange(1);

				} else if (msg.what == 1) { // unsuccessfull
					fragment.makeToast(fragment
							.getString(R.string.pairing_error_same_net));
					fragment.unlockScreen();
				} else if (msg.what == 2) {
					fragment.makeToast(fragment
							.getString(R.string.pairing_error_no_internet));
					fragment.unlockScreen();
				} else if (msg.what == 3) {
					fragment.makeToast(fragment
							.getString(R.string.pairing_error_connection));
					fragment.unlockScreen();
				} else if (msg.what == 4) {
					makeToast(getString(R.string.error_blank_field));
					fragment.unlockScreen();
				} else if (msg.what == 5) {
					makeToast(getString(R.string.error_invalid_pair_code));
					fragment.unlockScreen();
				}

				// allow another attempt after a failed one
				if (msg.what != 0)
					alreadyPairing = false;
			}// end if alreadyPairing
		}
	}

	/**
	 * Fetches and parses the XML at the URL with entity references left unexpanded, then logs the
	 * tag name of each element directly under the root; any error is printed and not thrown.
	 */
	private void nodeToString(String url) {
		try {
			URL yahooapi = new URL(url);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(yahooapi.openStream()));

			doc.getDocumentElement().normalize();
			Element docEle = doc.getDocumentElement();
			NodeList nodes = docEle.getChildNodes();

			if ((nodes != null) && (nodes.getLength() > 0)) {
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
						Element e = (Element) nodes.item(i);
						Log.e(TAG, "NodeName: " + e.getNodeName());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
