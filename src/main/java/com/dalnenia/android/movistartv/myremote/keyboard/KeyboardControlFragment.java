/*
 * Remote-control keypad for volume, channel, navigation, playback, back, menu and exit. Every
 * button shares one click listener that maps the view id to a command and sends it through
 * MyRemote. A messageSent flag lets only one command go out at a time: a click sets it and shows
 * progress on the hosting dialog, and the reply or error callback clears it and hides the
 * progress. onAttach must run before any click, because it sets the activity and the MyRemote
 * instance the listener uses.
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
 * 
 *  In this fragment volume, channel, navigation, playback, back, menu and exit buttons are implemented 
 *
 */
public class KeyboardControlFragment extends Fragment{

	/**
	 * Host dialog whose progress display this fragment drives. It stays null after the no-arg
	 * constructor, and then no progress is shown. When context.IS_TABLET is true it is cast to
	 * KeyboardTabletDialog, otherwise to KeyboardDialog, so its real type must match the device or
	 * a ClassCastException follows.
	 */
	private BaseTransparentDialog dialog;

    /**
     * Hosting activity, set in onAttach; used for the IS_TABLET check and for toasts.
     */
    private NuncheeConfigActivity context;
    /**
     * Sender for every command; obtained in onAttach from MyRemote.getInstance.
     */
    private MyRemote myRemote;

    /**
     * Looked up in onCreateView and all wired to clickListener; buttonPrev and buttonNext send
     * REWIND and FORWARD.
     */
    private ImageButton buttonVolUp, buttonVolDown, buttonChannelUp, buttonChannelDown, buttonPrev, buttonNext, buttonLeft, buttonRight, buttonDown, buttonUp, buttonPlayPause,
            buttonRec;
	
	private Button buttonBack, buttonMenu, buttonExit, buttonOk;
	
	/**
	 * True from a click until a callback clears it; clicks that arrive while it is true are
	 * dropped.
	 */
	private boolean messageSent = false;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

            // Gate: a tap that comes before the previous command has been answered does nothing,
            // not even show progress.
            if (!messageSent) {

                // Set before the send, so a second tap that arrives before the reply is ignored.
                messageSent = true;
                // IS_TABLET decides which dialog subtype the cast targets; the same choice is
                // repeated in each callback.
                if(dialog != null && context.IS_TABLET){
                       ((KeyboardTabletDialog)dialog).showProgress();
                }

                else if(dialog != null){
                    ((KeyboardDialog)dialog).showProgress();
                }

	            // Every button registered in onCreateView has a branch here. A new button needs
	            // one too, because a click with no matching id still sets messageSent, sends
	            // nothing, and so gets no callback to clear the flag.
	            if (v.getId() == R.id.buttonVolUp) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.VOLUME_UP);
	            } else if (v.getId() == R.id.buttonVolDown) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.VOLUME_DOWN);
	            } else if (v.getId() == R.id.buttonChannelUp) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.CHANNEL_UP);
	            } else if (v.getId() == R.id.buttonChannelDown) {
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.CHANNEL_DOWN);
	            } else if (v.getId() == R.id.buttonOk){
                    // The OK button sends SELECT rather than a dedicated OK command.
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.SELECT);
	            } else if (v.getId() == R.id.buttonUp){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.UP);
	            } else if (v.getId() == R.id.buttonDown){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.DOWN);
	            } else if (v.getId() == R.id.buttonRight){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RIGHT);
	            } else if (v.getId() == R.id.buttonLeft){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.LEFT);
	            } else if (v.getId() == R.id.buttonPrev){
                    // Prev maps to REWIND and Next to FORWARD, not to channel commands.
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.REWIND);
	            } else if (v.getId() == R.id.buttonPlayPause){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.PLAYPAUSE);
	            } else if (v.getId() == R.id.buttonRec){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.RECORD);
	            } else if (v.getId() == R.id.buttonNext){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.FORWARD);
	            } else if (v.getId() == R.id.buttonBack){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.BACK);
	            } else if (v.getId() == R.id.buttonMenu){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.MENU);
	            } else if (v.getId() == R.id.buttonExit){
                    myRemote.sendCommand(companionListener, SingleAsyncTask.Command.EXIT);
	            }
            }
	    }
    };

    /**
     * Results arrive through several overloads; onCompanionResult(Command, boolean) and
     * onError(Error) clear messageSent and hide the progress.
     */
    private SingleAsyncTask.CompanionListener companionListener = new SingleAsyncTask.CompanionListener() {

        @Override
        public void onCompanionResult(SingleAsyncTask.Command typeExecution, boolean queryResult) {
            // Logs the boolean result at error level whether it is true or false.
            Log.e("queryResult: " + queryResult);
            // Clearing the flag here is what re-enables the buttons after a command completes,
            // whatever its result.
            messageSent= false;

            if(dialog != null && context.IS_TABLET){
               ((KeyboardTabletDialog)dialog).hideProgress();
            }

            else if(dialog != null){
               ((KeyboardDialog)dialog).hideProgress();

            }
        }

        // Connection events need no action in this keypad.
        @Override
        public void onConnected(HttpCompanion jCompanion) {

        }

        @Override
        public void onCompanionResult(HttpCompanion jCompanion) {

        }

        // Only logs; unlike the typed overload, it leaves messageSent and the progress as they
        // are.
        @Override
        public void onCompanionResult(boolean queryResult) {
            Log.e("queryResult: " + queryResult);
        }

        @Override
        public void onError(SingleAsyncTask.CompanionListener.Error error) {
            // Both error overloads show the same not-paired message; this one, which a failed
            // command reaches, also clears messageSent and hides the progress.
            Toast.makeText(context, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
            messageSent = false;
            if(dialog != null && context.IS_TABLET){
               ((KeyboardTabletDialog)dialog).hideProgress();
            }

            else if(dialog != null){
               ((KeyboardDialog)dialog).hideProgress();
            }
        }

        // Only shows the message; messageSent stays set and the progress stays visible.
        @Override
        public void onError(String errorMessage) {
            Toast.makeText(context, getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
        }

    };

	/**
	 * Used when Android recreates the fragment, so dialog is then null and commands are sent
	 * without any progress display.
	 */
	public KeyboardControlFragment(){

	}

    /**
     * The lint suppression covers the non-default constructor that passes in the host dialog.
     */
    @SuppressLint("ValidFragment")
    public KeyboardControlFragment(BaseTransparentDialog dialog){

        this.dialog=dialog;

    }
	
	@Override
	public void onAttach(Activity activity){
		
		super.onAttach(activity);
	
		// The cast requires the host to be a NuncheeConfigActivity; any other activity throws
		// ClassCastException here.
		context = (NuncheeConfigActivity)activity;

        myRemote = MyRemote.getInstance(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View fragmentView = inflater.inflate(R.layout.keyboard_control, container, false);
		
		// The keyboard_control layout must contain all sixteen ids with these widget types; a
		// missing id makes the setOnClickListener calls below throw NullPointerException.
		buttonVolUp = (ImageButton)fragmentView.findViewById(R.id.buttonVolUp);
		buttonVolDown = (ImageButton)fragmentView.findViewById(R.id.buttonVolDown);
		buttonChannelUp = (ImageButton)fragmentView.findViewById(R.id.buttonChannelUp);
		buttonChannelDown = (ImageButton)fragmentView.findViewById(R.id.buttonChannelDown);
		buttonOk = (Button)fragmentView.findViewById(R.id.buttonOk);
		buttonUp = (ImageButton)fragmentView.findViewById(R.id.buttonUp);
		buttonDown = (ImageButton)fragmentView.findViewById(R.id.buttonDown);
		buttonRight = (ImageButton)fragmentView.findViewById(R.id.buttonRight);
		buttonLeft = (ImageButton)fragmentView.findViewById(R.id.buttonLeft);
		buttonPrev = (ImageButton)fragmentView.findViewById(R.id.buttonPrev);
		buttonPlayPause = (ImageButton)fragmentView.findViewById(R.id.buttonPlayPause);
		buttonRec = (ImageButton)fragmentView.findViewById(R.id.buttonRec);
		buttonNext = (ImageButton)fragmentView.findViewById(R.id.buttonNext);
		buttonBack = (Button)fragmentView.findViewById(R.id.buttonBack);
		buttonMenu = (Button)fragmentView.findViewById(R.id.buttonMenu);
		buttonExit = (Button)fragmentView.findViewById(R.id.buttonExit);
		
		buttonVolUp.setOnClickListener(clickListener);
		buttonVolDown.setOnClickListener(clickListener);
		buttonChannelUp.setOnClickListener(clickListener);
		buttonChannelDown.setOnClickListener(clickListener);
		buttonOk.setOnClickListener(clickListener);
		buttonUp.setOnClickListener(clickListener);
		buttonDown.setOnClickListener(clickListener);
		buttonRight.setOnClickListener(clickListener);
		buttonLeft.setOnClickListener(clickListener);
		buttonPrev.setOnClickListener(clickListener);
		buttonPlayPause.setOnClickListener(clickListener);
		buttonRec.setOnClickListener(clickListener);
		buttonNext.setOnClickListener(clickListener);
		buttonBack.setOnClickListener(clickListener);
		buttonMenu.setOnClickListener(clickListener);
		buttonExit.setOnClickListener(clickListener);
		
		return fragmentView;
	}
}
