/*
 * Backs a search field's suggestions with shows whose names contain the typed text, ignoring case.
 * The filter scans the full list kept in originalShows, and when it finds matches it points shows
 * at the new match list. Counts, items and rows then come from shows. When the text is null or
 * nothing matches, shows goes back to the full list. Rows reuse a holder stored in the view tag,
 * as in CustomAdapter.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.axolotl.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import models.Show;

public class SearchShowAdapter extends ArrayAdapter<Show> implements Filterable {
	private List<Show> originalShows;
	/**
	 * Starts as the same list as originalShows and is only ever replaced by publishResults, never
	 * edited in place.
	 */
	private List<Show> shows;
	private List<Show> suggestions;
	private LayoutInflater inflater;
	private Context context;

	public SearchShowAdapter(Context context, List<Show> objects) {
		super(context, R.layout.custom_row);

		this.context = context;
		originalShows = objects;
		shows = objects;
		suggestions = new ArrayList<Show>();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return shows.size();
	}

	@Override
	public Show getItem(int position) {
		return shows.get(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Show show = getItem(position);

		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.custom_row, parent, false);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textView_custom = (TextView) rowView.findViewById(R.id.textView_custom);
			viewHolder.imageView_custom = (ImageView) rowView.findViewById(R.id.imageView_custom);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.textView_custom.setText(show.getName());
		Picasso.with(context).load(show.getImgUrl()).into(holder.target);

		return rowView;
	}

	private Filter nameFilter = new Filter() {
		// Gives the text that replaces the typed query when a suggestion is picked, which is the
		// show's name.
		@Override
		public String convertResultToString(Object resultValue) {
			return ((Show) resultValue).getName();
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			Filter.FilterResults results;
			if (constraint != null) {
				// suggestions is replaced by a new list on every run. The results carry that list,
				// so shows may point at it while a later run fills another one.
				suggestions = new ArrayList<Show>();
				// Every show must have a non-null name. For example, typing "ab" keeps "Cabaret"
				// and "ABC News", since both sides are lower-cased before comparing.
				for (Show show : originalShows) {
					if (show.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
						suggestions.add(show);
				}

				results = new Filter.FilterResults();
				results.values = suggestions;
				results.count = suggestions.size();

			} else {
				// A null constraint yields results with no values and a count of 0, which
				// publishResults treats as a request to show the full list.
				results = new Filter.FilterResults();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			List<Show> filteredList = (ArrayList<Show>) results.values;
			// No matches also restore the full list, so text that matches nothing shows every show
			// rather than an empty list.
			if (filteredList != null && results.count > 0) {
				shows = filteredList;
				notifyDataSetChanged();
			} else {
				shows = originalShows;
				notifyDataSetInvalidated();
			}
		}
	};

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	public static class ViewHolder {
		public TextView textView_custom;
		public ImageView imageView_custom;
		public Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
				imageView_custom.setImageBitmap(bitmap);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {

			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};
	}
}
