/*
 * Shows the final pairing screen, which gives the name of the active pairing and, on phones, a
 * button that moves the parent pager to page 2. On tablets the button is hidden.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.interfaces.ViewPagerItemChange;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.utils.DBUtils;

public class PairingStep3 extends Fragment {
	private NuncheeConfigActivity activity;
	private ViewPagerItemChange listener;
	private TextView textView_step1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (NuncheeConfigActivity) activity;

		try {
			// A parent that is not a PairingFragment leaves listener null, and the button then
			// does nothing.
			listener = (PairingFragment) getParentFragment();

		} catch (ClassCastException e) {
			// The parent fragment does not implement our listener
			e.printStackTrace();
		}
	}

	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_pairing_step3, container, false);
		textView_step1	= (TextView) rootView.findViewById(R.id.textView_step1);
		
		ImageView imageView_top = (ImageView) rootView
				.findViewById(R.id.imageView_top);
		imageView_top.setColorFilter(getResources().getColor(R.color.base));
		
		textView_step1.setTypeface(NuncheeActivity.typefaceRegular);
		
		if(activity.IS_TABLET)
			rootView.findViewById(R.id.button_next).setVisibility(View.GONE);
		else {
			rootView.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.OnChange(2);
				}
			});
			
		}
		
		return rootView;
	}
	
	/**
	 * Does nothing until onCreateView has run; after that it reads the active pairing from the
	 * database and puts its friendlyName into the step3 format string.
	 */
	public void refreshName() {
		if(textView_step1 != null) {
			CompanionPairing cp = DBUtils.getInstance(activity).getActivePairing();
			textView_step1.setText(String.format(getString(R.string.pairing_step3_1), cp.friendlyName));
		}
	}
}
