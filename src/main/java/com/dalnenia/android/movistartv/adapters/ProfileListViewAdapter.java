/*
 * Supplies the profile header row of a menu list, showing a name, a favorites count and a profile
 * picture loaded from a URL. getView inflates menu_image_header only when no view is recycled and
 * caches its child views in a ViewHolder tag. It then rebinds the text and image on every call, so
 * a reused view always shows this adapter's values.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.interfaces.Item;
import com.dalnenia.android.movistartv.utils.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ProfileListViewAdapter implements Item {

	private final String title;
	private final String profileURL;
	private final Context context;
	private String favorites;

	public ProfileListViewAdapter(Context context, String title, String imgURL, String favorites) {
		this.title = title;
		this.profileURL = imgURL;
		this.context = context;
		this.favorites = favorites;
	}

	@Override
	public int getViewType() {
		// Reports the PROFILE_ITEM ordinal of MenuListViewAdapter.RowType as its row type.
		return MenuListViewAdapter.RowType.PROFILE_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_image_header, parent, false);
            
            viewHolder = new ViewHolder();
            viewHolder.textView_profileName = (TextView) convertView.findViewById(R.id.textView_profileName);
            viewHolder.textView_profileFavorites = (TextView) convertView.findViewById(R.id.textView_profileFavorites);
            viewHolder.imageView_profilePicture = (ImageView) convertView.findViewById(R.id.imageView_profilePicture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		viewHolder.textView_profileName.setText(title);
		// favorites is shown as given, so "12" reads "12 Programas favoritos", and a null value
		// shows "null Programas favoritos".
		viewHolder.textView_profileFavorites.setText(favorites+" Programas favoritos");
		// The picture is loaded straight into the view, fitted to its size and center-cropped.
		Picasso.with(context).load(profileURL).fit().centerCrop().into(viewHolder.imageView_profilePicture);
		return convertView;
	}
	
	static class ViewHolder {
	    public TextView textView_profileName, textView_profileFavorites;
	    public ImageView imageView_profilePicture;
	    /**
	     * When given to Picasso as a target, it draws the loaded bitmap into the profile picture
	     * with corners rounded by 6. Failure and prepare callbacks do nothing.
	     */
	    public Target customTarget = new Target() {

			@Override
			public void onBitmapFailed(Drawable arg0) {
				
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
				imageView_profilePicture.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 6));
			}

			@Override
			public void onPrepareLoad(Drawable arg0) {
				
			}
		};
	  }
}
