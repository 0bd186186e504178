/*
 * Shows one day cell of the guide's date strip, with the day number and month name passed as
 * arguments. newInstance stores the DateTime in a static field shared by all instances, so it
 * holds whichever date was passed last. onCreateView highlights the cell when both arguments equal
 * today's day and month as Joda formats them as text, so callers must pass strings in that same
 * form, such as an unpadded day number and the default-locale month name.
 */
package com.dalnenia.android.movistartv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;

import org.joda.time.DateTime;

public class GuideDateItemFragment extends Fragment {
	
	public static DateTime date;
	
	public static GuideDateItemFragment newInstance(String number, String month, DateTime dt) {
		GuideDateItemFragment fragment = new GuideDateItemFragment();
	
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("month", month);
        fragment.setArguments(args);
        
        date = dt;
        
        return fragment;
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.guide_date_item, container, false);
		
		TextView textview_guideDate = (TextView)view.findViewById(R.id.textview_guideDate);
		TextView textview_guideMonth = (TextView)view.findViewById(R.id.textview_guideMonth);
		LinearLayout linearLayout_guideDate = (LinearLayout)view.findViewById(R.id.linearLayout_guideDate);
		
		DateTime today = new DateTime();
		Bundle b = getArguments();
		
		if( today.dayOfMonth().getAsText().equals(b.getString("number")) && today.monthOfYear().getAsText().equals(b.getString("month")) ){
			linearLayout_guideDate.setBackgroundResource(R.drawable.guide_item_selected);
		}
		
		textview_guideDate.setText(b.getString("number"));
		textview_guideMonth.setText(b.getString("month"));
		
		return view;
		
	}
	
}
