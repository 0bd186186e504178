package com.dalnenia.android.movistartv.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.myremote.pairing.PairedDevicesFragment;
import com.dalnenia.android.movistartv.myremote.pairing.PairingFragment;
import com.dalnenia.android.movistartv.utils.SystemUtils;

/**
 * Pairing wizard. step tracks the page and drives both the button action and its label.
 */
public class PairingDialog extends BaseTransparentDialog {

	private NuncheeConfigActivity context;
	private Button button_next;
	private PairingFragment pairingFragment;

	public int step = 0;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so
	 * messages are handled on that thread.
	 */
	private CustomHandler mHandler = new CustomHandler();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (NuncheeConfigActivity) activity;
		// A new PairingFragment and handler link is made on each attach.
		pairingFragment = new PairingFragment();
		pairingFragment.setDialogHandler(mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_paired_devices, container, false);
		button_next = (Button) root.findViewById(R.id.button_next);
		
		// After recreation the child FragmentManager restores its own fragments, so the first page
		// is added only on a fresh start.
		if (savedInstanceState == null) {
			SystemUtils.replaceFragment(getChildFragmentManager(), R.id.container, true, null, new PairedDevicesFragment(), true);
		} else {
			step = savedInstanceState.getInt("step", step);
			if (getChildFragmentManager().findFragmentById(R.id.container) instanceof PairingFragment) {
				pairingFragment = (PairingFragment) getChildFragmentManager().findFragmentById(R.id.container);
				pairingFragment.setDialogHandler(mHandler);
			}
		}
		
		button_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					performClick();
			}
		});
		
		changeButtonText();
		
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("step", step);
	}
	
	/**
	 * Only sets step. The button label keeps its old text until changeButtonText runs.
	 */
	public void performClick(int step)
	{
		this.step = step;
	}
	public void performClick()
	{
		// Sequence: 0 shows pairingFragment, then goes to 1. At 1 it calls OnChange(0) and goes to
		// 2. At 2 it calls OnChange(1) but stays at 2, and moves to 3 only when the handler gets
		// message 0. At 3 it calls OnChange(2), which closes the wizard and resets step to 0.
		switch (step) {
		case 0:
			//Add device
			SystemUtils.replaceFragment(getChildFragmentManager(), R.id.container, true, null, pairingFragment, true);
			step++;
			break;
		case 1:
			pairingFragment.OnChange(step-1);
			step++;
			break;
		case 2:
			pairingFragment.OnChange(step-1);
			break;
		case 3:
			// OnChange(2) puts step back to 0, so the button offers to add another TV.
			pairingFragment.OnChange(step-1);
			break;
		default:
			break;
		}
		changeButtonText();
		
	}
	
	public void changeButtonText() 
	{
		String text = "";
		switch (step) {
		case 0:
			text = "Agregar TV";
			break;
		case 1:
			text = "Continuar";
			break;
		case 2:
			text = "Continuar";
			break;
		case 3:
			text = "Finalizar";
			break;
		// For step 4 and above the label becomes an empty string.
		default:
			break;
		}
		button_next.setText(text);
	}
	
	private class CustomHandler extends Handler {
		public CustomHandler() {
			super();
		}

		@Override
		public void handleMessage(final Message msg) {
			int what = msg.what;
			switch (what) {
			// Message 0 is the only way step moves past 2.
			case 0:
				pairingFragment.nextPage();
				step++;
				changeButtonText();
				break;
			// Failures and form errors go to step 2, which shows their toast and unlocks the screen.
			default:
				pairingFragment.handOn(msg);
				break;
			}
		}
	}
}
