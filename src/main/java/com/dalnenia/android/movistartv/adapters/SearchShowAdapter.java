/*
 * Supplies Program suggestions for a search box, showing each match's name and image and filtering
 * by a case-insensitive substring of the name. The adapter keeps its own lists instead of using
 * ArrayAdapter's. shows is what getCount, getItem and getView read, originalShows is the full list
 * given at construction, and the filter swaps shows between a fresh match list and the full list.
 * Filtering runs through the Filter returned by getFilter, and its results are applied in
 * publishResults.
 */
package com.dalnenia.android.movistartv.adapters;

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

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class SearchShowAdapter extends ArrayAdapter<Program> implements Filterable {

    private List<Program> shows;

    private List<Program> originalShows;

    private List<Program> suggestions;

    private Context context;

    private LayoutInflater inflater;

    public SearchShowAdapter(Context context, List<Program> objects) {
        // No objects go to ArrayAdapter itself, so its internal list stays empty and the
        // overridden getCount and getItem are what expose the data.
        super(context, R.layout.custom_row);
        this.context = context;
        // Both fields start as the same list reference; shows is reassigned by the filter, while
        // originalShows is never reassigned after this.
        this.originalShows = objects;
        this.shows = objects;
        this.suggestions = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public Program getItem(int position) {
        return shows.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        Program show = getItem(position);

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.search_auto_row, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView_custom = (TextView) rowView.findViewById(R.id.textView_custom);
            viewHolder.imageView_custom = (ImageView) rowView.findViewById(R.id.imageView_custom);

            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.textView_custom.setText(show.getName());

        Picasso.with(context).load(show.getImage()).fit().centerCrop().into(holder.imageView_custom);

        return rowView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            String str = ((Program) resultValue).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results;
            // A null constraint produces empty results with null values, which publishResults
            // treats as no match and answers with the full list.
            if (constraint != null) {
                // Each filter run builds its own suggestions list.
                List<Program> suggestions = new ArrayList<>();

                for (Program shows_ : originalShows) {
                    // Programs with a null name never match; typing "nat" matches a program named
                    // "National Geographic" because both sides are lowercased before the contains
                    // check.
                    if (shows_.getName() != null && shows_.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(shows_);
                    }
                }

                results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
            } else {
                results = new FilterResults();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Program> filteredList = (ArrayList<Program>) results.values;
            // Zero matches also restore the full list, so typing text that matches nothing shows
            // every program rather than an empty list; that case calls notifyDataSetInvalidated
            // instead of notifyDataSetChanged.
            if (filteredList != null && results.count > 0) {
                shows = filteredList ;
                notifyDataSetChanged();
            } else {
                shows = originalShows;
                notifyDataSetInvalidated();
            }
        }
    };

    public static class ViewHolder {

        public TextView textView_custom;

        public ImageView imageView_custom;

        /**
         * When used as a Picasso target, puts the loaded bitmap into imageView_custom; the failure
         * and prepare callbacks do nothing.
         */
        public Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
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
