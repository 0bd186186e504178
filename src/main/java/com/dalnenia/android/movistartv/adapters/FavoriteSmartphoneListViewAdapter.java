/*
 * Backs a phone list of favorite programs, filling each recycled row with the program's name or
 * original title, channel call letters, category, like count and an image loaded with Picasso. The
 * shows list is the shared state: getView reads it by position, putAll refills it, and the remove
 * button's handler asks the server through context.core.guide.removeFavorite and, on success,
 * deletes the program from it and redraws. Tapping a row stores the program in Session and opens
 * either a preview dialog or a full preview activity.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.PreviewFullTabletActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.fragments.dialogs.BasicPreviewDialogFragment;
import com.dalnenia.android.movistartv.utils.ImageUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteSmartphoneListViewAdapter extends BaseAdapter {

	private NuncheeActivity context;
	/**
	 * This is the same list object the caller passed in, and both putAll and a successful removal
	 * change it in place.
	 */
	private List<Program> shows;
	/**
	 * It is overwritten on every getView call with the row being bound, while the click handlers
	 * take their program from the button tag or from shows instead.
	 */
	private Program program;
	private LayoutInflater inflater;

	public FavoriteSmartphoneListViewAdapter(NuncheeActivity activity, List<Program> favorites) {

		this.shows = favorites;
		this.context = activity;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// refrescar datos.
	public void putAll(List<Program> favorites) {
		// Clearing and refilling keeps the same list instance but does not notify the adapter, so
		// the caller has to call notifyDataSetChanged for rows to update.
		this.shows.clear();
		this.shows.addAll(favorites);
	}

	public int getCount() {
		return shows.size();
	}

	public Program getItem(int position) {
		return shows.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {
		public TextView textView_homeItemProgram;
		public TextView textView_homeItemChannel;
		public TextView textView_homeItemDuration;
		public TextView textView_homeItemLikes;
		public ImageView imageView_homeItem;
		public ImageView channel_homeItem;
		public Button imageButton_homeItem;
		public RelativeLayout bar_homeItem;
		public RelativeLayout relativeLayout_favoriteItem;
		
		/**
		 * When Picasso delivers a bitmap to this target, the bitmap is set on imageView_homeItem
		 * as the animation starts, then fades from transparent to opaque while shrinking from 110%
		 * to 100% over 800 ms; prepare and failure leave the view unchanged.
		 */
		public Target target = new Target() {

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

				final AnimatorSet set = new AnimatorSet();

				set.setDuration(800);

				set.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {
						imageView_homeItem.setImageBitmap(bitmap);
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
					}

					@Override
					public void onAnimationCancel(Animator animator) {
					}
				});
				set.playTogether(ObjectAnimator.ofFloat(imageView_homeItem, "alpha", 0f, 1f), ObjectAnimator.ofFloat(imageView_homeItem, "scaleX", 1.1f, 1f), ObjectAnimator.ofFloat(imageView_homeItem, "scaleY", 1.1f, 1f));
				set.start();
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}
		};
	}

	/**
	 * A single listener instance serves every row's remove button, which is why the program must
	 * come from the clicked view's tag rather than from a captured position.
	 */
	private OnClickListener removeFavoriteListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {

			// the program of the clicked row is stored as the button's tag
			final Program program = (Program) v.getTag();

			Log.e("Favorite", "borrando: " + (program.getName() == null ? program.getOriginalTitle() : program.getName()));
			Log.e("Favorite", "user: " + context.USER);
			Log.e("Favorite", "p.getIdProgram(): " + program.getIdProgram());

			// The server call comes first and the local list changes only in success, so a failed
			// call leaves the row in place and shows an error toast.
			context.core.guide.removeFavorite(context.USER, program.getIdProgram(), new Callback<NuncheeGuide>() {

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, "Error en el servidor", Toast.LENGTH_LONG).show();
					// error.getResponse() is null when no HTTP response arrived, as on a network
					// error; catching the NullPointerException keeps this logging from crashing
					// the callback.
					try {
						Log.e("MenuFragment", "error url: " + error.getUrl());
						Log.e("MenuFragment", "error: " + error.getResponse().getReason());
						Log.e("MenuFragment", "error status: " + error.getResponse().getStatus());
						Log.e("MenuFragment", "error message: " + error.getMessage());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void success(NuncheeGuide nuncheeGuide, Response response) {
					// The row's view is reused by the list: the program leaves the data, not the view.
					shows.remove(program);
					notifyDataSetChanged();
					Toast.makeText(context, "Favorito removido", Toast.LENGTH_SHORT).show();
					SystemUtils.notifyFavoriteChange(context, false);
				}
			});

		}
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		final ViewHolder holder;
		this.program = shows.get(position);

		if (rowView == null) {
			rowView = this.inflater.inflate(R.layout.favorite_item_row_smartphone, parent, false);

			holder = new ViewHolder();
			holder.textView_homeItemProgram = (TextView) rowView.findViewById(R.id.textView_homeItemProgram);
			holder.textView_homeItemChannel = (TextView) rowView.findViewById(R.id.textView_homeItemChannel);
			holder.textView_homeItemLikes = (TextView) rowView.findViewById(R.id.textView_homeItemLikes);
			holder.textView_homeItemDuration = (TextView) rowView.findViewById(R.id.textView_homeItemDuration);

			holder.imageView_homeItem = (ImageView) rowView.findViewById(R.id.imageView_homeItem);
			holder.imageButton_homeItem = (Button) rowView.findViewById(R.id.imageButton_homeItem);
			holder.bar_homeItem = (RelativeLayout) rowView.findViewById(R.id.bar_homeItem);
			holder.channel_homeItem = (ImageView) rowView.findViewById(R.id.channel_homeItem);
			holder.relativeLayout_favoriteItem = (RelativeLayout) rowView.findViewById(R.id.relativeLayout_favoriteItem);

			holder.textView_homeItemProgram.setTypeface(NuncheeActivity.typefaceBold);
			holder.textView_homeItemChannel.setTypeface(NuncheeActivity.typefaceRegular);

			// With the holder stored as the tag, a recycled rowView skips inflation and all the
			// findViewById lookups.
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// A null or empty name falls back to the original title.
		if (program.getName() != null && !program.getName().equals("")) {
			holder.textView_homeItemProgram.setText(program.getName());
		} else {
			holder.textView_homeItemProgram.setText(program.getOriginalTitle());
		}

		if (program.getLike() > 0) {
			String likes;

			// Counts above 1000 are shown in whole thousands, truncated: 2500 gives "+2K", while
			// exactly 1000 stays "1000" because the test is strict.
			if (program.getLike() > 1000)
				likes = "+" + String.valueOf(program.getLike() / 1000) + "K";
			else
				likes = String.valueOf(program.getLike());

			holder.textView_homeItemLikes.setText(likes);

		} else {
			holder.textView_homeItemLikes.setText("0");
		}

		if (program.getChannel().getCallLetter() != null && !program.getChannel().getCallLetter().equals("")) {
			holder.textView_homeItemChannel.setText(program.getChannel().getCallLetter());

		} else {
			holder.textView_homeItemChannel.setText("");
		}

		// The tag is reset on every bind, since a recycled row would otherwise still carry the
		// previous program.
		holder.imageButton_homeItem.setTag(program);
		holder.imageButton_homeItem.setOnClickListener(removeFavoriteListener);

		holder.textView_homeItemDuration.setText(program.getCategory());

		holder.relativeLayout_favoriteItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position is the one captured when the row was bound, and the program is
				// looked up again from shows and saved in Session before either branch runs.
				Program program = shows.get(position);
				Intent i;
				Session.setPreviewFullPhoneProgram(program);

				// A channel number above zero shows the basic preview dialog; otherwise a full
				// preview activity starts, the tablet or phone one chosen by IS_TABLET.
				if (program.getChannel().getNumber() > 0) {
					SystemUtils.showDialog(context, new BasicPreviewDialogFragment());
				} else {
					if (context.IS_TABLET) {
						i = new Intent(context, PreviewFullTabletActivity.class);
					} else {
						i = new Intent(context, PreviewFullPhoneActivity.class);
					}

					i.putExtra("user", "http://services.example/api/1.0");
					context.startActivity(i);
				}
			}
		});

		// The placeholder drawable is found by the name core.getImagePlaceholderId() returns;
		// getIdentifier yields 0 when the package has no drawable of that name.
		int resouce_id = context.getResources().getIdentifier(context.core.getImagePlaceholderId(), "drawable", context.getPackageName());
		// Showing the placeholder straight away keeps a recycled row from displaying the previous
		// program's image while the new one loads.
		holder.imageView_homeItem.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(context.getResources(), resouce_id, 200, 150));

		// The backdrop is tried first, then the plain image; with neither, Picasso loads the
		// placeholder resource itself, fitted and centre-cropped to the view.
		if (program.getImage_backdrop() != null) {
			Picasso.with(context).load(program.getImage_backdrop()).fit().centerCrop().into(holder.imageView_homeItem);
		} else if (program.getImage() != null)
			Picasso.with(context).load(program.getImage()).fit().centerCrop().into(holder.imageView_homeItem);
		else
			Picasso.with(context).load(resouce_id).fit().centerCrop().into(holder.imageView_homeItem);

		return rowView;
	}

}
