/*
 * Binds a list of SearchObject search results to rows with a title and a rounded image, and routes
 * every row tap to one listener supplied by the caller. Each row carries two tags: the plain tag
 * holds its ViewHolder, and a keyed tag holds the SearchObject the row currently shows. That keyed
 * tag is how the shared listener can tell which result was tapped.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.models.guide.SearchObject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<SearchObject> shows;

    /**
     * Shared by all rows; it receives the tapped row view, not a position.
     */
    private View.OnClickListener searchListener;

    private NuncheeConfigActivity activity;


    public SearchListViewAdapter(NuncheeActivity activity, List<SearchObject> shows, View.OnClickListener searchListener) {
        this.activity = activity;
        this.shows = shows;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.searchListener = searchListener;
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public SearchObject getItem(int position) {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        SearchObject so = getItem(position);

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.search_result_row, parent, false);
            SearchListViewAdapter.ViewHolder viewHolder = new SearchListViewAdapter.ViewHolder();
            viewHolder.textView_resultTitle = (TextView) rowView.findViewById(R.id.textView_resultTitle);
            // The typeface is set only when the row is inflated, since a recycled row keeps it.
            viewHolder.textView_resultTitle.setTypeface(NuncheeActivity.typefaceRegular);
            viewHolder.imageView_resultImage = (RoundedImageView) rowView.findViewById(R.id.imageView_resultImage);

            rowView.setTag(viewHolder);
        }

        SearchListViewAdapter.ViewHolder holder = (SearchListViewAdapter.ViewHolder) rowView.getTag();

        // Uses the name when present, otherwise the original title.
        if (so.getName() != null) {
            holder.textView_resultTitle.setText(so.getName());
        } else {
            holder.textView_resultTitle.setText(so.getOriginalTitle());
        }

        if (so.getImage() != null) {
            Picasso.with(activity)
                    .load(so.getImage())
                    .fit()
                    .centerCrop()
                    .into(holder.imageView_resultImage);
        } else {
            // A missing image loads the core's placeholder drawable, resolved by name at bind
            // time; getIdentifier gives 0 if no drawable has that name.
            int backId = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
            Picasso.with(activity)
                    .load(backId)
                    .fit()
                    .centerCrop()
                    .into(holder.imageView_resultImage);
        }

        // Rewritten on every bind so a recycled row points at the result it now displays; the key
        // is a resource id, as keyed view tags require.
        rowView.setTag(R.string.program_guide_program, so);
        rowView.setOnClickListener(searchListener);

        return rowView;
    }

    public static class ViewHolder {

        public TextView textView_resultTitle;

        public RoundedImageView imageView_resultImage;
    }

}
