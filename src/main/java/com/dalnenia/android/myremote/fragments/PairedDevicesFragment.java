/*
 * Shows the pairings stored through DBUtils as a list, where a tap makes the tapped pairing the
 * active one and a long press deletes one after a confirmation dialog. After each database change,
 * getPairedDevices reloads the whole list from the database on the UI thread and installs a fresh
 * adapter, and it does the same in onResume. onAttach sets the activity, the database context and
 * an initial empty list, and onCreateView finds the ListView. The list therefore first gets an
 * adapter in onResume, once the view exists.
 */
package com.dalnenia.android.myremote.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.R;
import com.dalnenia.android.myremote.adapters.PairedDevicesListViewAdapter;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.NetworkUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class PairedDevicesFragment extends Fragment {
	private Activity activity;
	/**
	 * Shared DBUtils singleton; onAttach gives it this activity as its context before any query
	 * runs.
	 */
	private DBUtils db = DBUtils.getInstance();
	private PairedDevicesListViewAdapter adapter;
	/**
	 * Replaced wholesale by getPairedDevices, so list positions used in the click handlers index
	 * the same rows the adapter shows.
	 */
	private ArrayList<CompanionPairing> pairedDevices;
	
	private ListView listViewPairedDevices;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.db.setContext(activity);
		this.pairedDevices = new ArrayList<CompanionPairing>();
		this.adapter = new PairedDevicesListViewAdapter(activity, pairedDevices);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_paired_devices, container, false);
		listViewPairedDevices = (ListView) rootView.findViewById(R.id.listViewPairedDevices);
		TextView textView_title = (TextView) rootView.findViewById(R.id.textView_title);
		
		Bundle args = getArguments();
		// A "pairedTitle" argument overrides the default title, and no arguments or a missing key
		// fall back to the string resource.
		if (null != args) {
			textView_title.setText(
					args.containsKey("pairedTitle") ?
							args.getString("pairedTitle") : getString(R.string.paired__info_1)
			);

		} else {
			textView_title.setText(getString(R.string.paired__info_1));
		}

		listViewPairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Reads the row from the list's current adapter, which was built from the latest
				// database load.
				CompanionPairing cp = (CompanionPairing) listViewPairedDevices.getItemAtPosition(position);
				// Passes the tapped pairing's code to the database, then reloads so the shown
				// active states match what was stored, and asks MyRemote to update the TV.
				db.setOthersInactive(cp.pairingCode);
				getPairedDevices();

				MyRemote myremote = MyRemote.getInstance(activity);
				myremote.updateTV();
			}
		});
		listViewPairedDevices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				createDeleteDialog(position);
				// Returning true consumes the long press, so the ordinary click handler does not
				// also fire and switch the active pairing.
				return true;
			}
		});
		return rootView;
	}
	
	/**
	 * Not cancelable, so Back or a tap outside cannot dismiss it, and the user must press a
	 * button.
	 */
	private AlertDialog.Builder buildDialog(String title, String msg) {
		return new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(false);
	}
	
	private void createDeleteDialog( final int position ) {
		AlertDialog.Builder dialogBuilder = buildDialog(
				getString(R.string.paired_delete_title ),
				getString(R.string.paired_delete_body)
		).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position was captured when the dialog opened, so it indexes the list loaded
				// at that time.
				CompanionPairing cp = pairedDevices.get(position);
				db.deletePairing(cp.pairingCode);
				getPairedDevices();
			}
		}).setNegativeButton(R.string.cancel, null);
		dialogBuilder.create().show();
	}

	private void deletePairingOnTV(int position) {
		Log.e( "deletePairingOnTV" );
		if ( NetworkUtils.isOnline( activity ) ) {
			CompanionPairing cp = pairedDevices.get(position);
			Element root = NetworkUtils.getRemoteXml( getString(R.string.url_pair_delete) + cp.pairingCode );
			Log.e( "delete url: " + getString(R.string.url_pair_delete) + cp.pairingCode );
			if ( null != root ) {
				Element statusElement = (Element) root.getElementsByTagName( "status" ).item( 0 );
				String status = statusElement.getFirstChild().getNodeValue();

				Log.e( "status: " + status );
				if ( status.toLowerCase().equals( "success" ) ) {
					db.deletePairing( cp.pairingCode );
					getPairedDevices();
				}
			}
		} else {
			buildDialog(getString(R.string.offline_title), getString(R.string.no_internet)).setPositiveButton(R.string.ok, null).create().show();
		}
	}
	
	private void getPairedDevices() {
		// Rebuilds on the UI thread because the adapter and ListView may only be touched there,
		// and runOnUiThread runs at once when already on that thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pairedDevices = db.getAllPairedDevices();
				adapter = new PairedDevicesListViewAdapter(activity, pairedDevices);
				listViewPairedDevices.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listViewPairedDevices.invalidateViews();
			}
		});
	}
	
	private void setOtherDevicesInactive(int position) {
		int i = 0;
		for (CompanionPairing cp : pairedDevices) {
			Log.d("pos: " + position + ", i: " + i);
			Log.d("Pair: " + cp.pairingCode + " active: " + cp.isActive);
			if (position != i) {
				db.updatePairing(cp.pairingCode, "active", 0);
				pairedDevices.get(i).isActive = false;
			} else {
				db.updatePairing(cp.pairingCode, "active", 1);
				pairedDevices.get(i).isActive = true;
			}
			i++;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The view may not exist yet, and getPairedDevices dereferences listViewPairedDevices.
		if (null != listViewPairedDevices) {
			getPairedDevices();
		}
	}
}
