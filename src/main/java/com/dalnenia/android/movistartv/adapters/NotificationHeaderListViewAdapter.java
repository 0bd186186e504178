/*
 * Supplies one header row, with a title and a subtitle, for a list built from Item objects.
 * getViewType reports the header row type so the list recycles these rows only with other headers.
 * getView inflates notification_header only when it has no reusable view and caches the two text
 * views in a ViewHolder stored as the view's tag. New texts set through changeTitle and
 * changeSubtitle appear on the next getView call.
 */
package com.dalnenia.android.movistartv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.interfaces.Item;

public class NotificationHeaderListViewAdapter implements Item {

	private String title, subtitle;
    private NuncheeConfigActivity activity;

	public NotificationHeaderListViewAdapter(NuncheeConfigActivity activity, String title, String subtitle) {
		
		this.title = title;
		this.subtitle = subtitle;
        this.activity=activity;
	}

	public void changeTitle(String t){
		title = t;
	}
	
	public void changeSubtitle(String s){
		subtitle = s;
	}

	@Override
	public int getViewType() {
		// The ordinal of HEADER_ITEM is used as the view type; it must stay below the type count
		// the list adapter declares.
		return MenuListViewAdapter.RowType.HEADER_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = (View) inflater.inflate(R.layout.notification_header, parent, false);

			holder = new ViewHolder();
			holder.textView_itemHeader = (TextView) convertView.findViewById(R.id.textView_itemHeader);
			holder.textView_itemHeaderSubtitle = (TextView) convertView.findViewById(R.id.textView_itemHeaderSubtitle);

			holder.textView_itemHeader.setTypeface(NuncheeActivity.typefaceRegular);
			holder.textView_itemHeaderSubtitle.setTypeface(NuncheeActivity.typefaceRegular);

			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			try{
				holder = (ViewHolder) convertView.getTag();
			}catch(Exception e){
				convertView = (View) inflater.inflate(R.layout.notification_header, parent, false);

				holder = new ViewHolder();
				holder.textView_itemHeader = (TextView) convertView.findViewById(R.id.textView_itemHeader);
				holder.textView_itemHeaderSubtitle = (TextView) convertView.findViewById(R.id.textView_itemHeaderSubtitle);

				holder.textView_itemHeader.setTypeface(NuncheeActivity.typefaceRegular);
				holder.textView_itemHeaderSubtitle.setTypeface(NuncheeActivity.typefaceRegular);

				convertView.setTag(holder);
			}
		}

		// Visibility is set on both branches because a recycled row may have been hidden earlier;
		// a null or empty text removes its view from the layout.
		if(title != null && !title.isEmpty()){
			holder.textView_itemHeader.setText(title);
			holder.textView_itemHeader.setVisibility(View.VISIBLE);
		} else 
			holder.textView_itemHeader.setVisibility(View.GONE);

		if(subtitle!= null && !subtitle.isEmpty()){
			holder.textView_itemHeaderSubtitle.setText(subtitle);
			holder.textView_itemHeaderSubtitle.setVisibility(View.VISIBLE);
		} else
			holder.textView_itemHeaderSubtitle.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		public TextView textView_itemHeader, textView_itemHeaderSubtitle;
	}
}
