/*
 * Lists the stored TV pairings and lets the user switch the active TV or delete a pairing. The
 * pairings live in DBUtils. getPairedDevices reloads them on the UI thread into the adapter, and
 * runs on resume, after a delete and after a switch connects. A tap records the chosen pairing in
 * the database and then asks MyRemote to update the TV. On connection it reloads the list and
 * opens a keyboard dialog. A long tap asks for confirmation before removing the pairing. The
 * changingTV flag makes taps do nothing while a switch is in progress.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.dialogs.KeyboardDialog;
import com.dalnenia.android.movistartv.fragments.dialogs.KeyboardTabletDialog;
import com.dalnenia.android.movistartv.fragments.dialogs.PairingDialog;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.NetworkUtils;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

import java.util.ArrayList;

public class PairedDevicesFragment extends Fragment {

    /**
     * Set in onAttach by a cast, so the host activity must be a NuncheeConfigActivity or attaching
     * throws ClassCastException.
     */
    private NuncheeConfigActivity activity;
    private final String TAG = getClass().getSimpleName();

    private PairedDevicesListViewAdapter adapter;
    private ListView listViewPairedDevices;

    /**
     * Starts as the list handed to the adapter. After the first reload it is the list returned by
     * the database, and the adapter keeps copies of its entries in the same order. Because of
     * that, a row position can still index it.
     */
    private ArrayList<CompanionPairing> pairedDevices;

    /**
     * Its context is set in onAttach, before any query runs.
     */
    private DBUtils db = DBUtils.getInstance();

    private ProgressDialog mProgressDialog;

    /**
     * True from a tap until updateTV's listener calls onError or onConnected. Taps in that window
     * do nothing.
     */
    private boolean changingTV = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (NuncheeConfigActivity) activity;

        // Gives the shared DBUtils this activity as its context before any list load or update
        // uses it.
        db.setContext(activity);

        pairedDevices = new ArrayList<>();
        // The adapter is built empty here, so it already exists when onCreateView attaches it and
        // when onResume fills it.
        adapter = new PairedDevicesListViewAdapter(activity, pairedDevices);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_paired_devices, container, false);

        listViewPairedDevices = (ListView)rootView.findViewById(R.id.listViewPairedDevices);

        TextView textView_title = (TextView)rootView.findViewById(R.id.textView_title);
        textView_title.setTypeface(NuncheeActivity.typefaceRegular);

        // The header uses the KEY_PAIRED_TITLE argument when the caller supplied one. With no
        // arguments or no such key, it falls back to the default text.
        Bundle b = getArguments();
        if(b != null) {
            if(b.containsKey(PairingCodeActivity.KEY_PAIRED_TITLE)) {
                textView_title.setText(b.getString(PairingCodeActivity.KEY_PAIRED_TITLE));
            } else {
                textView_title.setText(getString(R.string.paired__info_1));
            }
        } else {
            textView_title.setText(getString(R.string.paired__info_1));
        }

        listViewPairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the first tap is acted on until the running updateTV call reports back.
                if(!changingTV) {
                    changingTV = true;

                    CompanionPairing cp = (CompanionPairing)listViewPairedDevices.getItemAtPosition(position);


                    // The chosen pairing code is written to the database before MyRemote.updateTV
                    // is asked to reconnect.
                    db.setOthersInactive(cp.pairingCode);

                    MyRemote myRemote = MyRemote.getInstance(activity);
                    myRemote.updateTV(new SingleAsyncTask.CompanionListener() {
                        @Override
                        public void onCompanionResult(HttpCompanion jCompanion) {

                        }

                        @Override
                        public void onCompanionResult(boolean queryResult) {

                        }

                        @Override
                        public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {

                        }

                        // Clearing the flag on either kind of error lets the user tap again to
                        // retry.
                        @Override
                        public void onError(SingleAsyncTask.CompanionListener.Error e) {
                            changingTV = false;
                        }

                        @Override
                        public void onError(String e) {
                            changingTV = false;
                        }

                        @Override
                        public void onConnected(HttpCompanion jCompanion) {
                            changingTV = false;
                            // Reloading redraws the rows, so the newly active pairing gets the
                            // highlighted indicator.
                            getPairedDevices();

                            // On a tablet this list sits inside a PairingDialog, which is closed
                            // before the tablet keyboard dialog opens. On a phone the keyboard
                            // dialog is shown over the current screen.
                            if(activity.IS_TABLET) {
                                ((PairingDialog)getParentFragment()).dismiss();
                                SystemUtils.showDialog(activity, new KeyboardTabletDialog());
                            } else {
                                SystemUtils.showDialog(activity, new KeyboardDialog());
                            }
                        }
                    });
                }

            }
        });
        listViewPairedDevices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                createDeleteDialog(position);
                // Returning true consumes the long press, so the ordinary tap listener does not
                // also fire and switch the TV.
                return true;
            }
        });
        listViewPairedDevices.setAdapter(adapter);

        return rootView;
    }

    private void lockScreen()
    {
        mProgressDialog = ProgressDialog.show(activity, null, getString(R.string.loading));
        mProgressDialog.setCancelable(true);
    }

    private void unlockScreen()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
        }
    }

    /**
     * Dialogs built here can't be dismissed by back or an outside touch; the user must press one
     * of the buttons.
     */
    private AlertDialog.Builder buildDialog(String title, String msg)
    {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false);
    }

    /**
     * The position is captured at the long press and only resolved when OK is pressed.
     */
    private void createDeleteDialog(final int position)
    {
        buildDialog(getString(R.string.paired_delete_title), getString(R.string.paired_delete_body))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CompanionPairing cp = pairedDevices.get(position);
                        // The pairing is removed from the database first, then MyRemote is told to
                        // dispose and refresh, and then the list is reloaded so the row
                        // disappears.
                        db.deletePairing(cp.pairingCode);

                        MyRemote.getInstance(activity).disposeAndRefresh();
                        getPairedDevices();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();

    }

    private void deletePairingOnTV(final int position)
    {
        Log.e(TAG, "deletePairingOnTV");

        if(NetworkUtils.isOnline(activity))
        {
            CompanionPairing cp = pairedDevices.get(position);

            MyRemote myRemote = MyRemote.getInstance(activity);
            myRemote.deletePairing(new SingleAsyncTask.CompanionListener() {
                @Override
                public void onCompanionResult(HttpCompanion jCompanion) {

                }

                @Override
                public void onCompanionResult(boolean queryResult) {
                    if(queryResult) {
                        getPairedDevices();
                    }
                }

                @Override
                public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {

                }

                @Override
                public void onError(SingleAsyncTask.CompanionListener.Error e) {

                }

                @Override
                public void onError(String e) {

                }

                @Override
                public void onConnected(HttpCompanion jCompanion) {

                }
            }, cp.pairingCode);
        }
        else //Si NO esta conectado...
        {
            buildDialog(getString(R.string.offline_title), getString(R.string.no_internet))
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
        }
    }

    private void getPairedDevices(){
        // Posts to the main thread because this also runs from companion listener callbacks, and
        // the adapter's list and ListView must be changed there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pairedDevices = db.getAllPairedDevices();

                // addAll clears the adapter's own list and copies the new entries in.
                // notifyDataSetChanged then makes the ListView redraw.
                adapter.addAll(pairedDevices);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setOtherDevicesInactive(int position){
        int i = 0;

        for (CompanionPairing cp : pairedDevices) {
            Log.d(TAG, "pos: "+position+", i: "+i);
            Log.d(TAG, "Pair: " + cp.pairingCode + " active: " + cp.isActive);

            if(position != i){
                db.updatePairing(cp.pairingCode, "active", 0);
                pairedDevices.get(i).isActive = false;
            }else{
                db.updatePairing(cp.pairingCode, "active", 1);
                pairedDevices.get(i).isActive = true;
            }
            i++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The list is first filled here, not in onCreateView. The guard skips the load until the
        // view exists.
        if(listViewPairedDevices != null) {
            getPairedDevices();
        }
    }
}
