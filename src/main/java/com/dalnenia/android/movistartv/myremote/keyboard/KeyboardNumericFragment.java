/*
 * Remote keypad for digits 0 to 9, OK, four color keys and back. It uses the same pattern as the
 * control keypad: one shared listener dispatches on view id, sends a command through MyRemote, and
 * uses messageSent plus the dialog's progress to allow one command at a time. Digits go out as the
 * NUMBER command with the digit as an extra argument. Here both result overloads clear the flag,
 * and onAttach must run before any click.
 */
package com.dalnenia.android.movistartv.myremote.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.dialogs.BaseTransparentDialog;
import com.dalnenia.android.movistartv.fragments.dialogs.KeyboardDialog;
import com.dalnenia.android.movistartv.fragments.dialogs.KeyboardTabletDialog;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

/**
 *  In this fragment numeric keys, an OK key, color buttons and a back button are implemented
 *
 */
public class KeyboardNumericFragment extends Fragment{

	/**
	 * Host dialog for the progress display; it is null after the no-arg constructor. It is cast to
	 * KeyboardTabletDialog or KeyboardDialog according to context.IS_TABLET.
	 */
	private BaseTransparentDialog dialog;

	/**
	 * colorButtons holds yellow, blue, red and green at indexes 0 to 3, in the order onCreateView
	 * fills them.
	 */
	private ImageButton buttonBack, colorButtons[] = new ImageButton[4];

	/**
	 * Indexes 0 to 9 hold the digit buttons of the same value, and index 10 holds OK.
	 */
	private Button buttons[] = new Button[11];

	private NuncheeConfigActivity context;
    private MyRemote myRemote;
	
	/**
	 * Set by a click and cleared by either result overload or the typed error; while set, taps are
	 * ignored.
	 */
	private boolean messageSent = false;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

            // Dropping taps while a command is pending keeps, for example, a fast "1" then "2"
            // from sending both before the first reply.
            if (!messageSent) {

                messageSent = true;

                if(dialog != null && context.IS_TABLET){
                    ((KeyboardTabletDialog)dialog).showProgress();
                }

                else if(dialog != null){
                    ((KeyboardDialog)dialog).showProgress();

                }


	            // The digit is written in each branch, not read from the view tag. For example,
	            // button7 sends NUMBER with 7.
	            if (v.getId() == R.id.button0) {
		            myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 0);
	            } else if (v.getId() == R.id.button1) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 1);
	            } else if (v.getId() == R.id.button2) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 2);
	            } else if (v.getId() == R.id.button3) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 3);
	            } else if (v.getId() == R.id.button4) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 4);
	            } else if (v.getId() == R.id.button5) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 5);
	            } else if (v.getId() == R.id.button6) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 6);
	            } else if (v.getId() == R.id.button7) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 7);
	            } else if (v.getId() == R.id.button8) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 8);
	            } else if (v.getId() == R.id.button9) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.NUMBER, 9);
	            } else if (v.getId() == R.id.buttonOk){
	            	myRemote.sendCommand(companionListener, SingleAsyncTask.Command.SELECT);
	            } else if (v.getId() == R.id.buttonYellow){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.YELLOW);
	            } else if (v.getId() == R.id.buttonBlue){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BLUE);
	            } else if (v.getId() == R.id.buttonRed){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RED);
	            } else if (v.getId() == R.id.buttonGreen){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.GREEN);
	            } else if (v.getId() == R.id.buttonBack){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BACK);
	            }

            }
	    }
    };

    /**
     * Unlike the control keypad, both result overloads here clear messageSent and hide the
     * progress, so a reply through either one re-enables the keys.
     */
    private SingleAsyncTask.CompanionListener companionListener = new SingleAsyncTask.CompanionListener() {

        @Override
        public void onCompanionResult(SingleAsyncTask.Command typeExecution, boolean queryResult) {
            // The typed overload logs without the "number" prefix that the boolean overload uses.
            Log.e("queryResult: " + queryResult);
            messageSent = false;
            if(dialog != null && context.IS_TABLET){
                ((KeyboardTabletDialog)dialog).hideProgress();
            }

            else if(dialog != null){
                ((KeyboardDialog)dialog).hideProgress();
            }
        }

        // No action needed on connection.
        @Override
        public void onConnected(HttpCompanion jCompanion) {

        }

        @Override
        public void onCompanionResult(HttpCompanion jCompanion) {

        }

        @Override
        public void onCompanionResult(boolean queryResult) {
            // Treated like the typed result: log, clear the flag, hide the progress.
            Log.e("number queryResult: " + queryResult);
            messageSent = false;
            if(dialog != null && context.IS_TABLET){
                ((KeyboardTabletDialog)dialog).hideProgress();
            }

            else if(dialog != null){
                ((KeyboardDialog)dialog).hideProgress();
            }
        }

        @Override
        public void onError(SingleAsyncTask.CompanionListener.Error error) {
            // Shows a message, clears messageSent and hides the progress.
            Toast.makeText(context, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
            messageSent = false;
            if(dialog != null && context.IS_TABLET){
                ((KeyboardTabletDialog)dialog).hideProgress();
            }

            else if(dialog != null){
                ((KeyboardDialog)dialog).hideProgress();
            }
        }

        // Only shows the message; messageSent and the progress are not reset.
        @Override
        public void onError(String errorMessage) {
            Toast.makeText(context, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
        }

    };


    /**
     * Android uses this one on recreation, so dialog is null and no progress is shown.
     */
    public KeyboardNumericFragment(){

	}
         /**
          * The lint suppression allows the constructor that passes in the host dialog.
          */
         @SuppressLint("ValidFragment")
    public KeyboardNumericFragment(BaseTransparentDialog dialog){
          this.dialog=dialog;
         }

	@Override
	public void onAttach(Activity activity){
		
		super.onAttach(activity);
	
		// Requires a NuncheeConfigActivity host, otherwise ClassCastException.
		context = (NuncheeConfigActivity)activity;
        myRemote = MyRemote.getInstance(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// The keyboard_numeric layout must hold every id looked up below; a missing one causes a
		// NullPointerException when the listener is set.
		View fragmentView = inflater.inflate(R.layout.keyboard_numeric, container, false);
		
		buttons[0] = (Button)fragmentView.findViewById(R.id.button0);
		buttons[1] = (Button)fragmentView.findViewById(R.id.button1);
		buttons[2] = (Button)fragmentView.findViewById(R.id.button2);
		buttons[3] = (Button)fragmentView.findViewById(R.id.button3);
		buttons[4] = (Button)fragmentView.findViewById(R.id.button4);
		buttons[5] = (Button)fragmentView.findViewById(R.id.button5);
		buttons[6] = (Button)fragmentView.findViewById(R.id.button6);
		buttons[7] = (Button)fragmentView.findViewById(R.id.button7);
		buttons[8] = (Button)fragmentView.findViewById(R.id.button8);
		buttons[9] = (Button)fragmentView.findViewById(R.id.button9);
		// OK shares the digit array so the loop below wires it too.
		buttons[10] = (Button)fragmentView.findViewById(R.id.buttonOk);
		
		colorButtons[0] = (ImageButton)fragmentView.findViewById(R.id.buttonYellow);
		colorButtons[1] = (ImageButton)fragmentView.findViewById(R.id.buttonBlue);
		colorButtons[2] = (ImageButton)fragmentView.findViewById(R.id.buttonRed);
		colorButtons[3] = (ImageButton)fragmentView.findViewById(R.id.buttonGreen);

		// Back is wired on its own because it belongs to neither array.
		buttonBack = (ImageButton)fragmentView.findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);
		
		for(int i = 0; i < buttons.length; i++){
			
			// Tags are 0 to 9 for digits and 10 for OK; clickListener dispatches on view id, not
			// on these tags.
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(clickListener);
		}
		
		// Color keys get no tag; their command comes from the view id alone.
		for(ImageButton ib : colorButtons){
			
			ib.setOnClickListener(clickListener);
		}
		
		return fragmentView;
	}
}
