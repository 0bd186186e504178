/*
 * A remote-control keypad dialog that sends one command at a time. onCreateView looks up every key
 * and gives them all the same click listener. That listener maps the clicked view's id to a
 * command and passes it to the MyRemote instance obtained in onAttach. The messageSent flag is set
 * on a click and cleared by the companion callbacks, with the progress bar shown and hidden in
 * step. onAttach must run before any click, since the host activity and myRemote are both set
 * there, and every dismissal starts RemoteControlService.
 */
package com.dalnenia.android.movistartv.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.myremote.RemoteControlService;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

public class KeyboardTabletDialog extends BaseTransparentDialog {

	private Button buttonExit, buttonBack, buttonPrev, buttonNext, buttonMenu,
			buttonPlayPause, buttonRec, buttonOk;
	private ImageButton buttonBack1, buttonUp, buttonDown, buttonLeft,
			buttonRight, buttonVolUp, buttonVolDown, buttonChannelUp,
			buttonChannelDown;
	/**
	 * Host activity, used to start the service on dismiss and as the toast context; the cast in
	 * onAttach throws ClassCastException if the dialog is attached to any other activity type.
	 */
	private NuncheeConfigActivity context;

	/**
	 * Indexes 0 to 9 hold the digit keys and index 10 the second OK key; the click listener
	 * dispatches by view id, so the index tags set in onCreateView are not what picks the command.
	 */
	private Button buttons[] = new Button[11];
	/**
	 * Ordered yellow, blue, red, green; the array only serves to attach the shared listener in a
	 * loop.
	 */
	private ImageButton colorButtons[] = new ImageButton[4];

	private MyRemote myRemote;

	/**
	 * Visible while a command is waiting for its companion callback.
	 */
	private ProgressBar progressBar;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Sets the enter and exit animation on the window params of the dialog built by the
		// superclass, before it is shown.
		dialog.getWindow().getAttributes().windowAnimations = R.style.KeyboardDialogAnimation;
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (NuncheeConfigActivity) activity;
		// Each command sent from this dialog goes through this instance, with companionListener as
		// the callback.
		myRemote = MyRemote.getInstance(activity);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, whether from the close button, the closer view or the system,
		// and starts the service before the superclass handles the dismiss.
		context.startService(new Intent(context, RemoteControlService.class));
		super.onDismiss(dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.dialog_keyboard, container, false);

		// Must be found before any key is wired, since the first click calls showProgress on it.
		progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

		root.findViewById(R.id.imageButton_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		buttonVolUp = (ImageButton) root.findViewById(R.id.buttonVolUp);
		buttonVolDown = (ImageButton) root.findViewById(R.id.buttonVolDown);
		buttonChannelUp = (ImageButton) root.findViewById(R.id.buttonChannelUp);
		buttonChannelDown = (ImageButton) root
				.findViewById(R.id.buttonChannelDown);
		buttonOk = (Button) root.findViewById(R.id.buttonOk);

		buttonUp = (ImageButton) root.findViewById(R.id.buttonUp);
		buttonDown = (ImageButton) root.findViewById(R.id.buttonDown);
		buttonRight = (ImageButton) root.findViewById(R.id.buttonRight);
		buttonLeft = (ImageButton) root.findViewById(R.id.buttonLeft);

		buttonPrev = (Button) root.findViewById(R.id.buttonPrev);
		buttonPlayPause = (Button) root.findViewById(R.id.buttonPlayPause);
		buttonRec = (Button) root.findViewById(R.id.buttonRec);
		buttonNext = (Button) root.findViewById(R.id.buttonNext);

		buttonBack = (Button) root.findViewById(R.id.buttonBack);
		buttonMenu = (Button) root.findViewById(R.id.buttonMenu);
		buttonExit = (Button) root.findViewById(R.id.buttonExit);

		// clickListener is a field initializer, so it is already set when onCreateView runs even
		// though it is declared below this method.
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

		buttons[0] = (Button) root.findViewById(R.id.button0);
		buttons[1] = (Button) root.findViewById(R.id.button1);
		buttons[2] = (Button) root.findViewById(R.id.button2);
		buttons[3] = (Button) root.findViewById(R.id.button3);
		buttons[4] = (Button) root.findViewById(R.id.button4);
		buttons[5] = (Button) root.findViewById(R.id.button5);
		buttons[6] = (Button) root.findViewById(R.id.button6);
		buttons[7] = (Button) root.findViewById(R.id.button7);
		buttons[8] = (Button) root.findViewById(R.id.button8);
		buttons[9] = (Button) root.findViewById(R.id.button9);
		// The second OK key sits at index 10 and sends SELECT, the same as buttonOk.
		buttons[10] = (Button) root.findViewById(R.id.buttonOk1);

		colorButtons[0] = (ImageButton) root.findViewById(R.id.buttonYellow);
		colorButtons[1] = (ImageButton) root.findViewById(R.id.buttonBlue);
		colorButtons[2] = (ImageButton) root.findViewById(R.id.buttonRed);
		colorButtons[3] = (ImageButton) root.findViewById(R.id.buttonGreen);

		buttonBack1 = (ImageButton) root.findViewById(R.id.buttonBack1);
		buttonBack1.setOnClickListener(clickListener);

		int i = 0;

		// Tags run 0 to 10 in array order, so button0 gets 0 and buttonOk1 gets 10.
		for (Button b : buttons) {
			b.setTag(i++);
			b.setOnClickListener(clickListener);
		}

		for (ImageButton ib : colorButtons) {
			ib.setOnClickListener(clickListener);
		}

		// A second view that dismisses the dialog, besides imageButton_close.
		root.findViewById(R.id.closer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		

		return root;
	}

	/**
	 * Send guard: while true, clicks are dropped, not queued. Only the result and error callbacks
	 * of companionListener set it back to false.
	 */
	private boolean messageSent = false;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The guard is set and the progress bar shown before the command is sent, so a second
			// tap made during the send is ignored. Every view wired to this listener matches one
			// branch below.
			if (!messageSent) {
				messageSent = true;
				showProgress();
				// Prev maps to REWIND and Next to FORWARD, buttonBack and buttonBack1 both send
				// BACK, and each digit key sends NUMBER with its digit as an extra argument.
				if (v.getId() == R.id.buttonVolUp)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.VOLUME_UP);
				else if (v.getId() == R.id.buttonVolDown)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.VOLUME_DOWN);
				else if (v.getId() == R.id.buttonChannelUp)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.CHANNEL_UP);
				else if (v.getId() == R.id.buttonChannelDown)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.CHANNEL_DOWN);
				else if (v.getId() == R.id.buttonOk)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.SELECT);
				else if (v.getId() == R.id.buttonUp)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.UP);
				else if (v.getId() == R.id.buttonDown)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.DOWN);
				else if (v.getId() == R.id.buttonRight)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.RIGHT);
				else if (v.getId() == R.id.buttonLeft)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.LEFT);
				else if (v.getId() == R.id.buttonPrev)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.REWIND);
				else if (v.getId() == R.id.buttonPlayPause)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.PLAYPAUSE);
				else if (v.getId() == R.id.buttonRec)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.RECORD);
				else if (v.getId() == R.id.buttonNext)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.FORWARD);
				else if (v.getId() == R.id.buttonBack)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.BACK);
				else if (v.getId() == R.id.buttonMenu)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.MENU);
				else if (v.getId() == R.id.buttonExit)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.EXIT);
				else if (v.getId() == R.id.button0)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 0);
				else if (v.getId() == R.id.button1)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 1);
				else if (v.getId() == R.id.button2)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 2);
				else if (v.getId() == R.id.button3)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 3);
				else if (v.getId() == R.id.button4)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 4);
				else if (v.getId() == R.id.button5)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 5);
				else if (v.getId() == R.id.button6)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 6);
				else if (v.getId() == R.id.button7)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 7);
				else if (v.getId() == R.id.button8)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 8);
				else if (v.getId() == R.id.button9)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.NUMBER, 9);
				else if (v.getId() == R.id.buttonOk1)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.SELECT);
				else if (v.getId() == R.id.buttonYellow)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.YELLOW);
				else if (v.getId() == R.id.buttonBlue)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.BLUE);
				else if (v.getId() == R.id.buttonRed)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.RED);
				else if (v.getId() == R.id.buttonGreen)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.GREEN);
				else if (v.getId() == R.id.buttonBack1)
					myRemote.sendCommand(companionListener,
							SingleAsyncTask.Command.BACK);
			}
		}
	};

	/**
	 * Callbacks that end a send. The two result callbacks unlock the keypad whatever the boolean
	 * is, so a false result only shows up in the log, with no toast. The HttpCompanion result and
	 * onConnected callbacks do nothing here.
	 */
	private SingleAsyncTask.CompanionListener companionListener = new SingleAsyncTask.CompanionListener() {

		@Override
		public void onCompanionResult(HttpCompanion httpCompanion) {

		}

		@Override
		public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {
			// Logged at error level for every result, success or failure.
			Log.e("queryResult: " + queryResult);
			messageSent = false;
			hideProgress();

		}

		@Override
		public void onCompanionResult(boolean queryResult) {
			// Same unlock as the command result callback; only the log text differs.
			Log.e("number queryResult: " + queryResult);
			messageSent = false;
			hideProgress();
		}

		@Override
		public void onError(SingleAsyncTask.CompanionListener.Error error) {
			// Both error callbacks show the not-paired toast, release the send guard and hide the
			// progress bar.
			messageSent = false;
			hideProgress();
			// Uses the host activity from onAttach as the toast context.
			Toast.makeText(context, getString(R.string.status_not_paired),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(String error) {
			messageSent = false;
			hideProgress();
			Toast.makeText(context, getString(R.string.status_not_paired),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onConnected(HttpCompanion httpCompanion) {

		}

	};

	/**
	 * INVISIBLE keeps the bar's layout space, so the keys do not shift when it hides.
	 */
	public void hideProgress() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Called only from the click listener, right after the guard is set.
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

}
