/*
 * Supplies square date cells for a list, each showing one DateTime's day of month and its
 * upper-cased short month name. Cell size is a percentage of the height passed in. Colours depend
 * on position: cells near either end get the unselected bar colours, and among the rest the one at
 * ChannelGuideFragment.selectedDay is highlighted. Views are recycled through a ViewHolder kept as
 * the view's tag.
 */
package com.dalnenia.android.movistartv.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.ChannelGuideFragment;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DatesListAdapter extends BaseAdapter {
	private final ArrayList<DateTime> dates;
	private int width, height;
	private Resources resources;
	public static class ViewHolder{
		public TextView date;
		public TextView month;
	}
	private View.OnClickListener onClickListener;
    private boolean IS_TABLET;
    private LayoutInflater inflater;

    public DatesListAdapter(Activity activity, ArrayList<DateTime> dates, int height, int width, final boolean IS_TABLET) {
		this.dates = dates;
		this.width = width;
		this.height = height;
		this.resources = activity.getResources(); 
		this.IS_TABLET = IS_TABLET;
        this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
        return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.date, parent, false);
			// Both sides are 12.5% of the height, so a height of 800 px gives 100 × 100 px cells;
			// the params are set only on inflation, so recycled views keep them.
			view.setLayoutParams(new AbsListView.LayoutParams(calcSizeH(12.5), calcSizeH(12.5)));

			ViewHolder holder = new ViewHolder();
            holder.date = (TextView) view.findViewById(R.id.date_date);
            holder.month = (TextView) view.findViewById(R.id.date_month);
			
			view.setTag(holder);
		}	
		final ViewHolder holder = (ViewHolder) view.getTag();		
		holder.date.setText(dates.get(position).getDayOfMonth()+"");
		
		// MMM prints the abbreviated month name in the formatter's default locale.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("MMM");
		String month = fmt.print(dates.get(position));
		holder.month.setText(month.toUpperCase());
		// With 10 dates, positions 0–2 and 8–9 take the end colours, while 7 does not because 7 >
		// 10 - 3 is false, so three cells are set apart at the start and two at the end.
		if (position < 3 || position > dates.size() - 3) {
			view.setBackgroundColor(resources.getColor(R.color.fullguide_bar_item_bg_unsel));
			holder.date.setTextColor(resources.getColor(R.color.fullguide_bar_item_text_unsel));
			holder.month.setTextColor(resources.getColor(R.color.fullguide_bar_item_text_unsel));
		} else {
			// selectedDay is a static value read at bind time, so the highlight moves only when
			// the list rebinds its views.
			if (position == ChannelGuideFragment.selectedDay) {
				view.setBackgroundColor(resources.getColor(R.color.guide_selected));
				holder.date.setTextColor(resources.getColor(R.color.guide_selected_text));
				holder.month.setTextColor(resources.getColor(R.color.guide_selected_text));
			} else {
				view.setBackgroundColor(resources.getColor(R.color.guide_not_selected));
				holder.date.setTextColor(resources.getColor(R.color.guide_not_selected_text));
				holder.month.setTextColor(resources.getColor(R.color.guide_not_selected_text));
			}
		}
		return view;
	}

	private int calcSize(int percent) {
		int result = (int) (width * percent) / 100 ;
		return result;
	}
	
	private int calcSizeH(double percent) {
		// Multiplying before dividing keeps the fraction: height 800 at 12.5 gives 800 * 12.5 /
		// 100.0 = 100.0, truncated to 100.
		int result = (int) (height * percent / 100.0);
		return result;
	}
}
