/*
 * A fragment showing the remote's control keys (volume, channel, arrows, OK, playback, record,
 * back, menu, exit) and sending a command for each press. onCreateView inflates the
 * keyboard_control layout and registers one click listener on all sixteen buttons. On a click, the
 * listener checks that a companion has been given through setCompanion. It then packs the clicked
 * view and the companion into a MegaMethod and runs it on a new SingleAsyncTask with its
 * crude-command routine. Results come back to companionListener, which logs boolean results and
 * shows a not-paired toast on any error.
 */
package com.dalnenia.android.myremote.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalnenia.android.myremote.R;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.models.MegaMethod;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

public class KeyboardControlView extends Fragment {

	/** Context of fragments activity. */
	private Activity context;
	/**
	 * Set only through setCompanion; while it is null, every click shows the not-paired toast
	 * instead of sending anything.
	 */
	private HttpCompanion jCompanion;

	/** Fragment views. */
	private ImageButton buttonVolUp ;
	private ImageButton buttonVolDown;
	private ImageButton buttonChannelUp;
	private ImageButton buttonChannelDown;
	private Button buttonOk ;

	private ImageButton buttonUp;
	private ImageButton buttonDown ;
	private ImageButton buttonRight;
	private ImageButton buttonLeft ;

	private ImageButton buttonPrev ;
	private ImageButton buttonPlayPause ;
	private Button buttonRec ;
	private ImageButton buttonNext ;

	private Button buttonBack ;
	private Button buttonMenu;
	private Button buttonExit ;

	/**
	 * Sets the companion value.
	 * @param j companion.
	 */
	public void setCompanion(HttpCompanion j) {
		jCompanion = j;
	}

	/**
	 * Attaches the activity to the fragment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both listeners build their toasts from this activity, so they rely on onAttach having
		// run first.
		context = activity;

	}


	/**
	 * Background listener for click buttons.
	 */
	private SingleAsyncTask.CompanionListener companionListener=new SingleAsyncTask.CompanionListener() {

		// The command-specific result, the companion result and onConnected are ignored; only the
		// plain boolean result is logged.
		@Override
		public void onCompanionResult(SingleAsyncTask.Command command,
				boolean query_result) {

		}

		@Override
		public void onCompanionResult(HttpCompanion j) {
		}


		@Override
		public void onCompanionResult(boolean queryResult) {
			Log.e("queryResult: "+queryResult);		
		}


		@Override
		public void onError(SingleAsyncTask.CompanionListener.Error error) {
			// Both error callbacks show the same not-paired message, whatever the error value or
			// its text.
			Toast.makeText(context,getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
		}


		@Override
		public void onError(String errorMessage) {
			Toast.makeText(context,getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();		
		}

		@Override
		public void onConnected(HttpCompanion jcompanion) {

		}

	};

	/**
	 * Click buttons listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// One listener serves all sixteen buttons; no command is chosen here, and the clicked view
		// is what the task receives.
		@Override
		public void onClick(View view) {

			if(jCompanion==null){
				Toast.makeText(context,getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
			}else{
				// A new task and request object are built for every click, so no two clicks share
				// one.
				SingleAsyncTask jdl=new SingleAsyncTask(getActivity());
				jdl.setCompanionListener(companionListener);
				MegaMethod jCheck = new MegaMethod<Boolean>();
				// method names the task's crude-command routine, and params fixes the order it
				// receives: view first, companion second.
				jCheck.method = jdl.companionCrudeCommand;
				jCheck.params = new Object[2];
				jCheck.params[0] = view;
				jCheck.params[1] = jCompanion;
				jCheck.action = MegaMethod.Action.SEND_COMMAND;

				jdl.execute(jCheck);
			}

		}
	};

	/**
	 * Creates the fragment's view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.keyboard_control, container, false);

		buttonVolUp = (ImageButton)view.findViewById(R.id.buttonVolUp);
		buttonVolDown = (ImageButton)view.findViewById(R.id.buttonVolDown);
		buttonChannelUp = (ImageButton)view.findViewById(R.id.buttonChannelUp);
		buttonChannelDown = (ImageButton)view.findViewById(R.id.buttonChannelDown);
		buttonOk = (Button)view.findViewById(R.id.buttonOk);

		buttonUp = (ImageButton)view.findViewById(R.id.buttonUp);
		buttonDown = (ImageButton)view.findViewById(R.id.buttonDown);
		buttonRight = (ImageButton)view.findViewById(R.id.buttonRight);
		buttonLeft = (ImageButton)view.findViewById(R.id.buttonLeft);

		buttonPrev = (ImageButton)view.findViewById(R.id.buttonPrev);
		buttonPlayPause = (ImageButton)view.findViewById(R.id.buttonPlayPause);
		buttonRec = (Button)view.findViewById(R.id.buttonRec);
		buttonNext = (ImageButton)view.findViewById(R.id.buttonNext);

		buttonBack = (Button)view.findViewById(R.id.buttonBack);
		buttonMenu = (Button)view.findViewById(R.id.buttonMenu);
		buttonExit = (Button)view.findViewById(R.id.buttonExit);

		// Every button gets the same listener, so a new key needs both a findViewById lookup above
		// and a registration here.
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
		
		return view;
	}
}
