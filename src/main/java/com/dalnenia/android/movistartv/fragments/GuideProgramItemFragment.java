/*
 * Shows one guide program, with its image, name, category and hour taken from the arguments
 * bundle. The image is loaded from its URL with Picasso, fitted and center-cropped; with no URL, a
 * placeholder drawable is looked up by the name the host activity's core gives. The host must be a
 * NuncheeConfigActivity.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.squareup.picasso.Picasso;

public class GuideProgramItemFragment extends Fragment {

	/**
	 * Set in onAttach, which the lifecycle runs before onCreateView, where core is read from it.
	 */
	NuncheeConfigActivity activity;
	
	public static GuideProgramItemFragment newInstance(String urlImagen, String name, String category, String hour) {
		GuideProgramItemFragment fragment = new GuideProgramItemFragment();

		Bundle args = new Bundle();
		args.putString("urlImagen", urlImagen);
		args.putString("name", name);
		args.putString("category", category);
		args.putString("hour", hour);		

		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide_program_item, container, false);

		ImageView image_display = (ImageView) view.findViewById(R.id.image_display);
		TextView textView_guideItemProgram = (TextView) view.findViewById(R.id.textView_guideItemProgram);
		TextView textView_guideItemCategory = (TextView) view.findViewById(R.id.textView_guideItemCategory);
		TextView textView_guideItemDate = (TextView) view.findViewById(R.id.textView_guideItemDate);

		Bundle b = getArguments();

		if (b.getString("urlImagen") != null) {
			Picasso.with(getActivity()).load(b.getString("urlImagen")).fit().centerCrop().into(image_display);
		} else {
			// getIdentifier returns 0 when no drawable has that name in the app's package.
			int resId = getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", getActivity().getPackageName());

			image_display.setImageResource(resId);
		}

		textView_guideItemProgram.setText(b.getString("name"));
		textView_guideItemCategory.setText(b.getString("category"));
		textView_guideItemDate.setText(b.getString("hour"));
		
        return view;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host of any other type makes this cast throw ClassCastException.
		this.activity = (NuncheeConfigActivity) activity;
	}

}
