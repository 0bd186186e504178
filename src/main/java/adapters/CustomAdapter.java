/*
 * Feeds a list of shows into a list widget, one row per show with its name and an image loaded
 * from the show's URL. Counts and item lookups read the list passed to the constructor rather than
 * the base adapter's own storage. Each row keeps its child views and an image target in a holder
 * stored as the view's tag, so recycled rows skip the view lookups.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.axolotl.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import models.Show;

public class CustomAdapter extends ArrayAdapter<Show>
{
	private ArrayList<Show> shows;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Lives as long as the row view whose tag it is, which keeps the target referenced while
	 * Picasso, which holds targets weakly, finishes loading.
	 */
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

	public CustomAdapter(Context context, ArrayList<Show> shows)
	{
		// getView below inflates custom_row for its rows itself, so the base class is not asked to
		// inflate this id for them.
		super(context, 0);
		this.shows = shows;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public int getCount()
    {
        return shows.size();
    }

    @Override
    public Show getItem(int position)
    {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		Show show = getItem(position);

		// reuse views
		if (rowView == null)
		{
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
}
