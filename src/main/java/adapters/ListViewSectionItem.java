/*
 * Supplies a menu row for one show, filling in its name, its channel name and an image loaded
 * through Picasso. Each text line is hidden when its value is null or empty. The view type is the
 * SECTION_ITEM ordinal, which keeps these rows apart from header rows. getView either inflates
 * menu_row and stores a new holder as its tag, or reuses the holder of a recycled row.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.axolotl.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import models.Show;

public class ListViewSectionItem implements Item {
    /**
     * Kept as the row's tag, so the image target lives as long as the row, and later loads for the
     * same row go to the same target.
     */
    static class ViewHolder {
        public ImageView imageView_menuIcon;
        public TextView textView_menuText;
        public TextView textView_menuTextSubtitle;
        public Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                imageView_menuIcon.setImageBitmap(bitmap);
            }

            // Failure and the placeholder step leave the icon unchanged, so it keeps the last
            // bitmap it showed.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }

    private Show show;
    private Context context;

    /**
     * The show must not be null, since getView reads it on every call.
     */
    public ListViewSectionItem(Context ctx, Show s){
        this.context = ctx;
        this.show = s;
    }

    public Show getShow() {
        return this.show;
    }

    @Override
    public int getViewType() {
        return MenuListViewAdapter.RowType.SECTION_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, int pagePosition) {
        View rowView = convertView;
        ViewHolder viewHolder;

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.menu_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView_menuIcon = (ImageView) rowView.findViewById(R.id.imageView_menuIcon);
            viewHolder.textView_menuText = (TextView) rowView.findViewById(R.id.textView_menuText);
            viewHolder.textView_menuTextSubtitle = (TextView) rowView.findViewById(R.id.textView_menuTextSubtitle);
            rowView.setTag(viewHolder);
        }else{
            // The tag cast assumes the recycled view came from this class.
            viewHolder = (ViewHolder) rowView.getTag();
        }

        if (show.getName() != null && !show.getName().isEmpty()){
            viewHolder.textView_menuText.setText(show.getName());
            viewHolder.textView_menuText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView_menuText.setVisibility(View.GONE);
        }

        if (show.getChannelName() != null && !show.getChannelName().isEmpty()){
            viewHolder.textView_menuTextSubtitle.setText(show.getChannelName());
            viewHolder.textView_menuTextSubtitle.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textView_menuTextSubtitle.setVisibility(View.GONE);
        }

        Picasso.with(context).load(show.getImgUrl()).into(viewHolder.target);

        return rowView;
    }
}
