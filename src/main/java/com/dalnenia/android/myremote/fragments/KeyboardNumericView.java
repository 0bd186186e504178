/*
 * A fragment with digit keys 0 to 9, OK, four colour keys and back, each sending a command to the
 * companion when pressed. onCreateView stores each digit button's array index as its tag and
 * registers it, and OK too, on numericListener. Back and the colour keys go to otherListener. A
 * digit press runs the task's number routine with NUMBER and the tag. OK, back and the colour keys
 * instead pass the clicked view to the crude-command routine. A missing companion makes any press
 * show a not-paired toast, and all task errors report that same message through companionListener.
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

import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.R;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.models.MegaMethod;
import com.dalnenia.android.myremote.utils.Log;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

public class KeyboardNumericView extends Fragment {

	/** Context of fragments activity. */
	private Activity context;
	/**
	 * Set by setCompanion or, if still null when the view is created, taken from the MyRemote
	 * instance.
	 */
	private HttpCompanion jCompanion;

	/** Fragment views. */
	private Button[] buttons = new Button[11];
	/**
	 * Indexes hold yellow, blue, red and green in that order; these buttons only go through
	 * otherListener.
	 */
	private ImageButton[] colorButtons = new ImageButton[4];
	private ImageButton  buttonBack;
	
	public void setCompanion(HttpCompanion j) {
		jCompanion = j;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = activity;
	}
	
	/** Click numeric buttons listener.  */
	private View.OnClickListener numericListener = new View.OnClickListener() {

		// OK shares this listener but is matched by id first, so its tag of 10 is never sent as a
		// digit; it takes the crude-command path instead.
		@Override
		public void onClick(View view) {

			if(jCompanion==null){
				Toast.makeText(context,getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
			} else if (R.id.buttonOk ==view.getId()){
				SingleAsyncTask jdl=new SingleAsyncTask(getActivity());
				jdl.setCompanionListener(companionListener);	
				MegaMethod jCheck = new MegaMethod<Boolean>();
				jCheck.method = jdl.companionCrudeCommand;
				jCheck.params = new Object[2];
				jCheck.params[0] = view;
				jCheck.params[1] = jCompanion;
				jCheck.action = MegaMethod.Action.SEND_COMMAND;
				jdl.execute(jCheck);
			} else{
				SingleAsyncTask jdl=new SingleAsyncTask(getActivity());
				jdl.setCompanionListener(companionListener);	
				MegaMethod jCheck = new MegaMethod<Boolean>();
				// Digit keys use the number routine, for example button7 carries tag 7 and sends
				// NUMBER with 7.
				jCheck.method = jdl.companionCommandNumber;
				// params holds the NUMBER command, the companion, and the button's index as the digit.
				jCheck.params = new Object[3];
				jCheck.params[0] = SingleAsyncTask.Command.NUMBER;
				jCheck.params[1] = jCompanion;
				jCheck.params[2] = (Integer) view.getTag();
				jCheck.action = MegaMethod.Action.SEND_COMMAND;

				jdl.execute(jCheck);
			}
		}
	};

	/** Other buttons listener.  */
	private View.OnClickListener otherListener = new View.OnClickListener() {

		// Back and the four colour keys send the clicked view itself, the same way OK does.
		@Override
		public void onClick(View view) {

			if(jCompanion==null){
				Toast.makeText(context,getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
			}else{

				SingleAsyncTask jdl=new SingleAsyncTask(getActivity());
				jdl.setCompanionListener(companionListener);	
				MegaMethod jCheck = new MegaMethod<Boolean>();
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
	 * Only the plain boolean result is logged; the other result callbacks and onConnected do
	 * nothing, and both error callbacks show the not-paired message.
	 */
	private SingleAsyncTask.CompanionListener companionListener=new SingleAsyncTask.CompanionListener() {

		@Override
		public void onCompanionResult(SingleAsyncTask.Command command,
				boolean queryResult) {
		}

		@Override
		public void onCompanionResult(HttpCompanion j) {
		}

		@Override
		public void onCompanionResult(boolean queryResult) {
			Log.e("queryResult  : "+queryResult);		
		}

		@Override
		public void onError(SingleAsyncTask.CompanionListener.Error error) {
			Toast.makeText(context,getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(String errorMessage) {
			Toast.makeText(context,getString(R.string.status_not_paired), Toast.LENGTH_SHORT).show();		
		}

		@Override
		public void onConnected(HttpCompanion j) {

		}


	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.keyboard_numeric, container, false);
		
		buttons[0] = (Button)view.findViewById(R.id.button0);
		buttons[1] = (Button)view.findViewById(R.id.button1);
		buttons[2] = (Button)view.findViewById(R.id.button2);
		buttons[3] = (Button)view.findViewById(R.id.button3);
		buttons[4] = (Button)view.findViewById(R.id.button4);
		buttons[5] = (Button)view.findViewById(R.id.button5);
		buttons[6] = (Button)view.findViewById(R.id.button6);
		buttons[7] = (Button)view.findViewById(R.id.button7);
		buttons[8] = (Button)view.findViewById(R.id.button8);
		buttons[9] = (Button)view.findViewById(R.id.button9);
		// OK sits at index 10, after the ten digits, so each of indexes 0 to 9 matches the number
		// in the id it was looked up by.
		buttons[10] = (Button)view.findViewById(R.id.buttonOk);

		colorButtons[0] = (ImageButton)view.findViewById(R.id.buttonYellow);
		colorButtons[1] = (ImageButton)view.findViewById(R.id.buttonBlue);
		colorButtons[2] = (ImageButton)view.findViewById(R.id.buttonRed);
		colorButtons[3] = (ImageButton)view.findViewById(R.id.buttonGreen);

		buttonBack = (ImageButton)view.findViewById(R.id.buttonBack);

		buttonBack.setOnClickListener(otherListener);

		for (int i = 0; i < buttons.length; i++) {
			// The tag stores the index, which numericListener reads back as the digit to send.
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(numericListener);

		}

		for (int i = 0; i < colorButtons.length; i++) {
			colorButtons[i].setOnClickListener(otherListener);
		}

		// onAttach runs before onCreateView, so context is already set when it is used to reach
		// the MyRemote instance; a companion given earlier through setCompanion takes priority.
		if(jCompanion == null){
			jCompanion = MyRemote.getInstance(context).jCompanion;
		}


		return view;
	}
}
