/*
 * Turns a list of three-slot Program arrays into tablet list rows, each row showing up to three
 * favorite programs side by side. getView inflates a row once, caches its child views in a
 * ViewHolder kept as the row's tag, then fills each non-null slot through putDetails and binds the
 * shared remove and preview listeners with that slot's Program as the clicked view's tag. Empty
 * slots are hidden but keep their space, and row parity swaps the column weights so the narrow
 * column alternates between right and left. putAll refills the list passed to the constructor in
 * place, so that list is shared with the caller.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteTabletListViewAdapter extends BaseAdapter {

    private NuncheeConfigActivity activity;
    private LayoutInflater inflater;
    /**
     * Each element is read at indices 0, 1 and 2 by getView, so every array needs at least three
     * entries; a null entry marks an empty slot in that row.
     */
    private List<Program[]> shows;
    /**
     * Shared by every delete button in every row; the handler can get the Program from the clicked
     * view's tag.
     */
    private OnClickListener removeFavoriteListener;
    /**
     * Shared by every column container; like the remove listener, it can find its Program in the
     * clicked view's tag.
     */
    private OnClickListener previewFavoriteListener;

    public FavoriteTabletListViewAdapter(NuncheeConfigActivity activity, List<Program[]> shows, OnClickListener removeFavoriteListener, OnClickListener previewFavoriteListener) {
        this.shows = shows;
        this.activity = activity;
        this.removeFavoriteListener = removeFavoriteListener;
        this.previewFavoriteListener = previewFavoriteListener;
        // Obtained once here and reused for every row inflated in getView.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears and refills the same list instance given to the constructor, so the caller's list
     * changes too; an empty newShows leaves zero rows.
     */
    public void putAll(List<Program[]> newShows) {
        shows.clear();
        shows.addAll(newShows);

    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public Program[] getItem(int position) {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row that already carries a ViewHolder tag, so the
        // findViewById lookups below run only when a row is first inflated.
        View rowView = convertView;
        Program[] program = getItem(position);
        // reuse views
        if (rowView == null) {
            // Passing parent supplies LinearLayout-compatible layout params while attachToRoot
            // false leaves attaching the row to the list itself.
            rowView = inflater.inflate(R.layout.favorite_item_row_tablet, parent, false);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.linearLayout_container = (LinearLayout) rowView.findViewById(R.id.linearLayout_container);
            viewHolder.textView_nameCol1 = (TextView) rowView.findViewById(R.id.textView_nameCol1);
            viewHolder.textView_nameCol2 = (TextView) rowView.findViewById(R.id.textView_nameCol2);
            viewHolder.textView_nameCol3 = (TextView) rowView.findViewById(R.id.textView_nameCol3);

            viewHolder.textView_channelCol1 = (TextView) rowView.findViewById(R.id.textView_channelCol1);
            viewHolder.textView_channelCol2 = (TextView) rowView.findViewById(R.id.textView_channelCol2);
            viewHolder.textView_channelCol3 = (TextView) rowView.findViewById(R.id.textView_channelCol3);

            // Fonts are applied only at inflation because they are the same for every program, so
            // recycled rows keep them.
            viewHolder.textView_nameCol1.setTypeface(NuncheeActivity.typefaceBold);
            viewHolder.textView_nameCol2.setTypeface(NuncheeActivity.typefaceBold);
            viewHolder.textView_nameCol3.setTypeface(NuncheeActivity.typefaceBold);

            viewHolder.textView_channelCol1.setTypeface(NuncheeActivity.typefaceRegular);
            viewHolder.textView_channelCol2.setTypeface(NuncheeActivity.typefaceRegular);
            viewHolder.textView_channelCol3.setTypeface(NuncheeActivity.typefaceRegular);

            viewHolder.imageView_col1 = (ImageView) rowView
                    .findViewById(R.id.imageView_col1);
            viewHolder.imageView_col2 = (ImageView) rowView
                    .findViewById(R.id.imageView_col2);
            viewHolder.imageView_col3 = (ImageView) rowView
                    .findViewById(R.id.imageView_col3);
            viewHolder.imageButton_deleteCol1 = (ImageButton) rowView
                    .findViewById(R.id.imageButton_deleteCol1);
            viewHolder.imageButton_deleteCol2 = (ImageButton) rowView
                    .findViewById(R.id.imageButton_deleteCol2);
            viewHolder.imageButton_deleteCol3 = (ImageButton) rowView
                    .findViewById(R.id.imageButton_deleteCol3);

            viewHolder.relativeLayout_col1 = (RelativeLayout) rowView
                    .findViewById(R.id.relativeLayout_col1);
            viewHolder.relativeLayout_col2 = (RelativeLayout) rowView
                    .findViewById(R.id.relativeLayout_col2);
            viewHolder.relativeLayout_col3 = (RelativeLayout) rowView
                    .findViewById(R.id.relativeLayout_col3);

            // store the view holder with the view.
            rowView.setTag(viewHolder);
        }
        // get the holder back...
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Rows are recycled, so each slot is reset both ways: made VISIBLE and rebound when
        // filled, INVISIBLE when empty, otherwise a reused row would still show an earlier
        // program. INVISIBLE rather than GONE keeps the slot's width so the other columns do not
        // stretch.
        if (program[0] != null) {
            holder.relativeLayout_col1.setVisibility(View.VISIBLE);
            putDetails(program[0], holder.imageView_col1, holder.textView_nameCol1, holder.textView_channelCol1);
            // Tags are overwritten on every bind so a tap on a recycled row reports the program
            // currently shown, not the one it held before.
            holder.imageButton_deleteCol1.setTag(program[0]);
            holder.imageButton_deleteCol1.setOnClickListener(removeFavoriteListener);
            holder.relativeLayout_col1.setTag(program[0]);
            holder.relativeLayout_col1.setOnClickListener(previewFavoriteListener);
        } else {
            holder.relativeLayout_col1.setVisibility(View.INVISIBLE);
        }
        if (program[1] != null) {
            holder.relativeLayout_col2.setVisibility(View.VISIBLE);
            putDetails(program[1], holder.imageView_col2, holder.textView_nameCol2, holder.textView_channelCol2);
            holder.imageButton_deleteCol2.setTag(program[1]);
            holder.imageButton_deleteCol2.setOnClickListener(removeFavoriteListener);
            holder.relativeLayout_col2.setTag(program[1]);
            holder.relativeLayout_col2.setOnClickListener(previewFavoriteListener);
        } else {
            holder.relativeLayout_col2.setVisibility(View.INVISIBLE);
        }
        if (program[2] != null) {
            holder.relativeLayout_col3.setVisibility(View.VISIBLE);
            putDetails(program[2], holder.imageView_col3, holder.textView_nameCol3, holder.textView_channelCol3);
            holder.imageButton_deleteCol3.setTag(program[2]);
            holder.imageButton_deleteCol3.setOnClickListener(removeFavoriteListener);
            holder.relativeLayout_col3.setTag(program[2]);
            holder.relativeLayout_col3.setOnClickListener(previewFavoriteListener);
        } else {
            holder.relativeLayout_col3.setVisibility(View.INVISIBLE);
        }

        // Example: position 0 gets weights 0.4, 0.4, 0.2 and position 1 gets 0.2, 0.4, 0.4, giving
        // a staggered layout. The weights are set on every bind, not only at inflation, because a
        // recycled row may come from a position of the other parity.
        if (position % 2 == 0) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.relativeLayout_col1
                    .getLayoutParams();
            params1.weight = 0.4f;

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.relativeLayout_col2
                    .getLayoutParams();
            params2.weight = 0.4f;

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) holder.relativeLayout_col3
                    .getLayoutParams();
            params3.weight = 0.2f;

            // The params objects were changed in place; setting them back makes each container
            // request a new layout with the new weights.
            holder.relativeLayout_col1.setLayoutParams(params1);
            holder.relativeLayout_col2.setLayoutParams(params2);
            holder.relativeLayout_col3.setLayoutParams(params3);
        } else {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.relativeLayout_col1
                    .getLayoutParams();
            params1.weight = 0.2f;

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.relativeLayout_col2
                    .getLayoutParams();
            params2.weight = 0.4f;

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) holder.relativeLayout_col3
                    .getLayoutParams();
            params3.weight = 0.4f;

            holder.relativeLayout_col1.setLayoutParams(params1);
            holder.relativeLayout_col2.setLayoutParams(params2);
            holder.relativeLayout_col3.setLayoutParams(params3);
        }

        return rowView;
    }

    /**
     * Caches one row's child views so binding a recycled row needs no view lookups; one instance
     * is created per inflated row and stored as that row's tag.
     */
    public static class ViewHolder {
        public LinearLayout linearLayout_container;
        public TextView textView_nameCol1;
        public TextView textView_nameCol2;
        public TextView textView_nameCol3;
        public TextView textView_channelCol1;
        public TextView textView_channelCol2;
        public TextView textView_channelCol3;
        public ImageView imageView_col1;
        public ImageView imageView_col2;
        public ImageView imageView_col3;
        public ImageButton imageButton_deleteCol1;
        public ImageButton imageButton_deleteCol2;
        public ImageButton imageButton_deleteCol3;
        public RelativeLayout relativeLayout_col1;
        public RelativeLayout relativeLayout_col2;
        public RelativeLayout relativeLayout_col3;
    }

    /**
     * Fills one column: title text, channel text and image, all read from p, which getView
     * guarantees is non-null.
     */
    private void putDetails(Program p, ImageView v, TextView title, TextView channel) {
        // A null or empty name falls back to the original title, which is shown as given.
        if (p.getName() == null || p.getName().equals(""))
            title.setText(p.getOriginalTitle());
        else
            title.setText(p.getName());

        // Setting an empty string when there is no channel clears call letters left on a recycled
        // row.
        if (p.getChannel() != null)
            channel.setText(p.getChannel().getCallLetter());
        else
            channel.setText("");

        if (p.getImage() != null) {
            // fit() scales the image to the ImageView's measured size and centerCrop() fills it
            // while keeping the aspect ratio, cutting off the overflow.
            Picasso.with(activity).load(p.getImage()).fit().centerCrop().into(v);
        } else {
            // The placeholder is named by a string from core and turned into a drawable id at
            // runtime; getIdentifier returns 0 when no drawable has that name.
            int id = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
            Picasso.with(activity).load(id).fit().centerCrop().into(v);
        }
    }
}
