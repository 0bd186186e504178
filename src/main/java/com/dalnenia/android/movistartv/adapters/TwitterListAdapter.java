/*
 * Adapter that feeds a list of tweets into a list view, with one extra invisible spacer row after
 * the last tweet. Each tweet row holds an action bar with reply, retweet, quote and favourite
 * buttons; the bar sits at zero height until the row is tapped. The `expanded` field holds the
 * index of the single open row and is shared between `getView` and the row click handler. Because
 * of that shared index, recycled views are redrawn open or closed to match it. Retweet, favourite
 * and row expansion first run a Twitter login when no session is active. The actual work happens
 * in the login callback.
 */
package com.dalnenia.android.movistartv.adapters;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.TwitterFragment;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.movistartv.views.DialogTwitter;
import com.dalnenia.android.nuncheecore.models.guide.Tweet;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.StatusesService;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Rows are built in `getView`; `collapse_bar` and `expand_bar` animate the action bar height
 * between 0 and 48dp.
 */
public class TwitterListAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private ArrayList<Tweet> tweets;
	private Resources resources;

	private View.OnClickListener onClickListener;
	NuncheeConfigActivity activity;
	TwitterFragment tw;
	private final String hash;
	/**
	 * View that is clicked on the user's behalf when a tablet row is tapped while the preview is
	 * not expanded; the tap is then not handled by the row.
	 */
	private final View twitter_transparent;
	/**
	 * Position of the row whose action bar is open, or -1 when none is. `getView` reads it to
	 * paint that row white with a 48dp bar. Every other row is painted `tweet_par_T` with a
	 * zero-height bar.
	 */
	private int expanded = -1;

	/**
	 * Consulted only on tablets: while false, row taps are forwarded to `twitter_transparent`
	 * instead of toggling the bar.
	 */
	private boolean previewExpanded;


	public TwitterListAdapter(NuncheeConfigActivity activity, LayoutInflater inflater, ArrayList<Tweet> tweets, View.OnClickListener onClickListener, TwitterFragment tw, String hash, View twitter_transparent)
	{
		this.inflater = inflater;
		this.tweets = tweets;
		this.resources = activity.getResources();

		this.onClickListener = onClickListener;
		this.activity = activity;
		this.tw = tw;
		this.hash = hash;
		this.twitter_transparent = twitter_transparent;
	}

	/**
	 * Set from outside; changes the tablet click behaviour on the next tap without needing a
	 * redraw.
	 */
	public void setPreviewExpanded(boolean previewExpanded) {
		this.previewExpanded = previewExpanded;
	}

	@Override
	public int getCount()
	{
		// One more than the tweet count so the last position is the spacer row. With an empty list
		// this returns 1, and that single row shows the "No Data" placeholder.
		return tweets.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return tweets.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		// Final so the button callbacks below can reach this row's icons after an asynchronous API
		// reply.
		final View vi;
		// Only freshly inflated views get a ViewHolder and fixed typefaces and image size;
		// recycled views keep theirs through the tag.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.tweet, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) vi.findViewById(R.id.tweet_name);
			holder.user = (TextView) vi.findViewById(R.id.tweet_user);
			holder.min = (TextView) vi.findViewById(R.id.tweet_min);
			holder.text = (TextView) vi.findViewById(R.id.tweet_text);
			holder.bar = (LinearLayout) vi.findViewById(R.id.tweet_bar);
			holder.image = (ImageView) vi.findViewById(R.id.tweet_image);
			holder.name.setTypeface(NuncheeActivity.typefaceBold);
			holder.user.setTypeface(NuncheeActivity.typefaceRegular);
			holder.min.setTypeface(NuncheeActivity.typefaceRegular);
			holder.text.setTypeface(NuncheeActivity.typefaceRegular);
			// On tablets the avatar is sized by `calcSizeH(6)`, otherwise by `calcSize(16)`, both
			// squared.
			if (activity.IS_TABLET)
			{
				holder.image.getLayoutParams().height = (int) activity.calcSizeH(6);
				holder.image.getLayoutParams().width = (int) activity.calcSizeH(6);
			} else
			{
				holder.image.getLayoutParams().height = (int) activity.calcSize(16);
				holder.image.getLayoutParams().width = (int) activity.calcSize(16);
			}

			vi.setTag(holder);
		} else
		{
			vi = convertView;
		}

		//total width goes here
		int barwidth = parent.getWidth() - SystemUtils.dpToPx(activity, 32);
		// On phones the layouts with the T suffix are hidden, leaving only the four sized buttons
		// below.
		if (!activity.IS_TABLET){
			vi.findViewById(R.id.tw_responder_layoutT).setVisibility(View.GONE);
			vi.findViewById(R.id.tw_retwittear_layoutT).setVisibility(View.GONE);
			vi.findViewById(R.id.tw_citar_layoutT).setVisibility(View.GONE);
			vi.findViewById(R.id.tw_favorito_layoutT).setVisibility(View.GONE);
		}
		vi.findViewById(R.id.tw_responder_layout).getLayoutParams().width = barwidth / 4;
		vi.findViewById(R.id.tw_responder_layout).requestLayout();
		// Reply opens `DialogTwitter` with the tweet and the current session, which may be null;
		// the final false flag is what distinguishes it from the quote button.
		vi.findViewById(R.id.tw_responder_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TwitterSession session = Twitter.getSessionManager().getActiveSession();
				TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
				StatusesService statusesService = twitterApiClient.getStatusesService();
				DialogTwitter dialog = new DialogTwitter(activity, statusesService, tweets.get(position), session, false);
				dialog.show();
			}
		});
		vi.findViewById(R.id.tw_retwittear_layout).getLayoutParams().width = barwidth / 4;
		vi.findViewById(R.id.tw_retwittear_layout).requestLayout();

		// Retweet needs a session. Without one, login runs first and the retweet is sent from the
		// login success callback; with one, it is sent at once.
		vi.findViewById(R.id.tw_retwittear_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TwitterSession session = Twitter.getSessionManager().getActiveSession();
				if (session == null){
					tw.mTwitterAuthClient = new TwitterAuthClient();
					tw.mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
						@Override
						public void success(Result<TwitterSession> result) {
							Log.e("Twitter", "Logged with twitter");
							TwitterSession session = result.data;
							TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
							StatusesService statusesService = twitterApiClient.getStatusesService();
							// On success the icon swaps to the pressed drawable only when the
							// returned tweet reports `retweeted`; otherwise the user is told to
							// try later.
							statusesService.retweet(tweets.get(position).getId(), false, new Callback<com.twitter.sdk.android.core.models.Tweet>() {
								@Override
								public void success(Result<com.twitter.sdk.android.core.models.Tweet> result) {
									if (result.data.retweeted){
										Toast.makeText(activity, "Retweeteado.", Toast.LENGTH_LONG).show();
										((ImageView)vi.findViewById(R.id.tw_retwittear_icon)).setImageResource(R.drawable.btn_retwittear_pressed);
									}else{
										Toast.makeText(activity, "Este Tweet no pudo ser retweeteado. Intentelo mas tarde.", Toast.LENGTH_LONG).show();
									}
								}

								@Override
								public void failure(TwitterException e) {
									// Only a failure whose message equals "403 Forbidden" produces
									// a toast, telling the user the tweet was already retweeted.
									// Any other failure is silent.
									if ("403 Forbidden".equals(e.getMessage())){
										Toast.makeText(activity, "Este Tweet ya habia sido retweeteado.", Toast.LENGTH_LONG).show();
									}
								}
							});
						}

						@Override
						public void failure(TwitterException e) {
							Log.e("Twitter", "Failed login with twitter");
							e.printStackTrace();
						}
					});

				}else{
					TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
					StatusesService statusesService = twitterApiClient.getStatusesService();
					statusesService.retweet(tweets.get(position).getId(), false, new Callback<com.twitter.sdk.android.core.models.Tweet>() {
						@Override
						public void success(Result<com.twitter.sdk.android.core.models.Tweet> result) {
							if (result.data.retweeted){
								Toast.makeText(activity, "Retweeteado.", Toast.LENGTH_LONG).show();
								((ImageView)vi.findViewById(R.id.tw_retwittear_icon)).setImageResource(R.drawable.btn_retwittear_pressed);
							}else{
								Toast.makeText(activity, "Este Tweet no pudo ser retweeteado. Intentelo mas tarde.", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void failure(TwitterException e) {
							Log.e("Twitter", "" + e.getMessage());
							if ("403 Forbidden".equals(e.getMessage())){
								Toast.makeText(activity, "Este Tweet ya habia sido retweeteado.", Toast.LENGTH_LONG).show();
							}

						}
					});
				}
			}
		});
		vi.findViewById(R.id.tw_citar_layout).getLayoutParams().width = barwidth / 4;
		vi.findViewById(R.id.tw_citar_layout).requestLayout();
		// Quote uses the same dialog as reply, but passes true as the last argument.
		vi.findViewById(R.id.tw_citar_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TwitterSession session = Twitter.getSessionManager().getActiveSession();
				TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
				StatusesService statusesService = twitterApiClient.getStatusesService();
				DialogTwitter dialog = new DialogTwitter(activity, statusesService, tweets.get(position), session, true);
				dialog.show();
			}
		});
		vi.findViewById(R.id.tw_favorito_layout).getLayoutParams().width = barwidth / 4;
		vi.findViewById(R.id.tw_favorito_layout).requestLayout();
		// Favourite follows the same login-then-call pattern as retweet, using
		// `FavoriteService.create`. Failures show nothing, and success changes the icon only if
		// the returned tweet is marked favourited.
		vi.findViewById(R.id.tw_favorito_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TwitterSession session = Twitter.getSessionManager().getActiveSession();
				if (session == null){
					tw.mTwitterAuthClient = new TwitterAuthClient();
					tw.mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
						@Override
						public void success(Result<TwitterSession> result) {
							Log.e("Twitter", "Logged with twitter");
							TwitterSession session = result.data;
							TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
							FavoriteService favoriteService = twitterApiClient.getFavoriteService();
							favoriteService.create(tweets.get(position).getId(), false, new Callback<com.twitter.sdk.android.core.models.Tweet>() {
								@Override
								public void success(Result<com.twitter.sdk.android.core.models.Tweet> result) {
									if (result.data.favorited){
										Toast.makeText(activity, "Tweet marcado como favorito.", Toast.LENGTH_LONG).show();
										((ImageView)vi.findViewById(R.id.tw_favorito_icon)).setImageResource(R.drawable.favorito_pressed);
									}
								}

								@Override
								public void failure(TwitterException e) {

								}
							});
						}

						@Override
						public void failure(TwitterException e) {
							Log.e("Twitter", "Failed login with twitter");
							e.printStackTrace();
						}
					});
					}else{
						TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
						FavoriteService favoriteService = twitterApiClient.getFavoriteService();
						favoriteService.create(tweets.get(position).getId(), false, new Callback<com.twitter.sdk.android.core.models.Tweet>() {
							@Override
							public void success(Result<com.twitter.sdk.android.core.models.Tweet> result) {
								if (result.data.favorited){
									Toast.makeText(activity, "Tweet marcado como favorito.", Toast.LENGTH_LONG).show();
									((ImageView)vi.findViewById(R.id.tw_favorito_icon)).setImageResource(R.drawable.favorito_pressed);
								}
							}

							@Override
							public void failure(TwitterException e) {

							}
						});

				}
			}
		});

		// Read after the listeners are attached because both branches above leave the holder in
		// the view's tag.
		final ViewHolder h = (ViewHolder) vi.getTag();


		// Empty list: position 0 becomes a placeholder row with no bar, no avatar and no click
		// handler, and its bar tag is cleared so the collapse scan ignores it.
		if (tweets.size() <= 0)
		{
			h.text.setText("No Data");
			h.name.setText("");
			h.user.setText("");
			h.min.setText("");
			h.image.setImageDrawable(null);
			h.bar.setTag(null);
			h.bar.getLayoutParams().height = 0;
			h.bar.requestLayout();
			vi.setOnClickListener(null);
		} else if (position == tweets.size())
		{
			// trailing spacer row, kept invisible
			vi.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics())));
			// Zero alpha is what marks the spacer. The collapse scan in the click handler skips
			// children with alpha 0, so this row is never mistaken for an open tweet.
			vi.setAlpha(0);
			vi.setOnClickListener(null);
		} else
		{
			// Regular tweet row. Every visual property set here must be reset, because the view
			// may previously have been the spacer, the empty placeholder or a different tweet.
			h.pos = position;
			h.name.setText(tweets.get(position).getName());
			h.user.setText("@"+tweets.get(position).getScreenName());
			h.text.setText(tweets.get(position).getText());
			h.name.setText(tweets.get(position).getName());
			// Relative age of the tweet, computed by `calcTime` from the tweet's creation string.
			h.min.setText(calcTime(tweets.get(position).getCreatedAt()));
			final AQuery aq = new AQuery(vi);
			ImageOptions options = new ImageOptions();
			if (activity.IS_TABLET)
				options.round = 4;
			else
				options.round = 4;

			// The background is reset first and then overridden to white for the open row; this
			// undoes colour left on a recycled view.
			vi.setBackgroundColor(resources.getColor(R.color.tweet_par_T));
			if (position == expanded)
				vi.setBackgroundColor(Color.WHITE);
			((ImageView)vi.findViewById(R.id.tw_retwittear_icon)).setImageResource(android.R.drawable.ic_menu_rotate);
			((ImageView)vi.findViewById(R.id.tw_favorito_icon)).setImageResource(android.R.drawable.btn_star_big_off);
			// A tweet with no image URL shows the `logo_canal` drawable instead of a loaded
			// avatar.
			if(tweets.get(position).getImage() != null)
					aq.id(h.image).image(tweets.get(position).getImage(),options);
			else
					aq.id(h.image).image(R.drawable.logo_canal);

			// Bar height is set without animation here, since only the click handler animates.
			if (position != expanded)
			{
				h.bar.getLayoutParams().height = 0;
				h.bar.requestLayout();
			}
			else
			{
				h.bar.getLayoutParams().height = SystemUtils.dpToPx(activity, 48);
				h.bar.requestLayout();
			}

			// The position is stored as a string so the click handler can find the open row among
			// the visible children by comparing tags with `"" + expanded`.
			h.bar.setTag("" + position);
			// Restores full opacity and `WRAP_CONTENT` height in case this view was last used as
			// the 60dp invisible spacer.
			vi.setAlpha(1);
			vi.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			vi.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{

					// On tablets with the preview closed, the tap is redirected and nothing in the
					// list changes.
					if (!TwitterListAdapter.this.previewExpanded && TwitterListAdapter.this.activity.IS_TABLET) {
						TwitterListAdapter.this.twitter_transparent.performClick();
						return;
					}


					// Tapping the open row closes it and clears `expanded`. Tapping another row
					// closes the old one, then opens this one.
					if (expanded == position)
					{
						collapse_bar(h.bar);
						expanded = -1;
						view.setBackgroundColor(resources.getColor(R.color.tweet_par_T));
					}
					else
					{
						//COLLAPSE
						if(expanded != -1){
							// Only attached children are searched. If the open row has scrolled
							// off screen no animation runs, but `expanded` is still reassigned
							// below, so `getView` draws the old row closed when it returns.
							for (int i=0;i<parent.getChildCount();i++){
								final View vr =  parent.getChildAt(i);
								if (vr.getAlpha() > 0 && vr.findViewById(R.id.tweet_bar) != null)
								{
									if (vr.findViewById(R.id.tweet_bar).getTag() != null)
									{
										if(vr.findViewById(R.id.tweet_bar).getTag().equals(""+expanded))
										{
											collapse_bar(vr.findViewById(R.id.tweet_bar));
											// The restored background is tweet_par_T, the same
											// colour getView paints every collapsed row.
											vr.setBackgroundColor(resources.getColor(R.color.tweet_par_T));
										}
									}
								}
							}
						}

						// Expansion requires a session. Without one, the bar opens and `expanded`
						// updates only after login succeeds, so a failed login leaves no row open.
						TwitterSession session = Twitter.getSessionManager().getActiveSession();
						if (session == null){
							tw.mTwitterAuthClient = new TwitterAuthClient();
							tw.mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
								@Override
								public void success(Result<TwitterSession> result) {
									Log.e("Twitter", "Logged with twitter");
									expand_bar(h.bar);
									expanded = position;
									view.setBackgroundColor(Color.WHITE);
								}

								@Override
								public void failure(TwitterException e) {
									e.printStackTrace();
									// On login failure the Twitter kit is registered with Fabric
									// again, using a newly built `TwitterAuthConfig`.
									TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
											"YOUR_TWITTER_CONSUMER_SECRET");
										Fabric.with(activity, new Twitter(authConfig));
										Log.e("Twitter", "Failed login with twitter");
								}
							});
							// Requests a garbage collection right after starting authorization,
							// while the login result is still pending.
							System.gc();
						}else {
								expand_bar(h.bar);
								expanded = position;
								view.setBackgroundColor(Color.WHITE);
						}


					}
				}
			});
		}
		return vi;
	}

	/**
	 * Colapsa la barra de acciones con animacion
	 */
	private void collapse_bar(final View v)
	{
		// Animates from the full 48dp down to 0 over 200 ms, whatever the bar's current height is,
		// writing each frame's value into the layout params.
		ValueAnimator rezise = ValueAnimator.ofObject(new IntEvaluator(), SystemUtils.dpToPx(activity, 48), 0);
		rezise.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				v.getLayoutParams().height = (int) animation.getAnimatedValue();
				v.requestLayout();
			}
		});
		rezise.setDuration(200);
		rezise.start();
	}

	/**
	 * The result is one of four forms, chosen by whole units that round down. A tweet 30 seconds
	 * old gives 0 minutes, so "Ahora". At 45 minutes it gives "45m". At 119 minutes it gives "1h",
	 * since hours round down. At a day or more it prints the day and short month name using the
	 * "dd MMM" pattern.
	 */
	private String calcTime(String createdAt){

		// The creation string is parsed by `DateUtils.convertStringTwitter` and compared with the
		// current local time.
		DateTime dt = DateUtils.convertStringTwitter(createdAt);
		DateTime dt2 = new DateTime();

		Duration dur = new Duration(dt, dt2);
		String s;
		if (dur.getStandardDays() >= 1){
			DateTimeFormatter formatter = DateTimeFormat.forPattern("dd MMM");
			s = formatter.print(dt);
		}else if(dur.getStandardHours() >= 1){
			s = (dur.getStandardHours() + "h");
		}else{
			if (dur.getStandardMinutes() == 0){
				s = "Ahora";
			}else{
				s = (dur.getStandardMinutes() + "m");
			}
		}
		return s;
	}
	/**
	 * Expande la barra de acciones con animacion
	 */
	private void expand_bar(final View v)
	{
		// Mirror of `collapse_bar`: animates from 0 up to 48dp over 200 ms, requesting a layout on
		// every frame.
		ValueAnimator rezise = ValueAnimator.ofObject(new IntEvaluator(), 0, SystemUtils.dpToPx(activity, 48));
		rezise.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				v.getLayoutParams().height = (int) animation.getAnimatedValue();
				v.requestLayout();
			}
		});
		rezise.setDuration(200);
		rezise.start();
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip the `findViewById`
	 * lookups for these fields.
	 */
	public static class ViewHolder
	{
		public int pos;
		public TextView min;
		public TextView name;
		public TextView text;
		public TextView user;
		public LinearLayout bar;
		public ImageView image;
		/**
		 * Picasso target for this holder's `image`. When a bitmap arrives, it is set as the
		 * animation starts. The image then fades from transparent to opaque while shrinking from
		 * 1.1x to normal scale over 800 ms. Failure and preparation callbacks do nothing.
		 */
		public Target target = new Target() {
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setDuration(800);
				animatorSet.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
						image.setImageBitmap(bitmap);
					}

					@Override
					public void onAnimationEnd(Animator animator) {

					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
				// All three property animators run together, so they share the 800 ms duration set
				// on the set.
				animatorSet.playTogether(ObjectAnimator.ofFloat(image, "alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(image,"scaleX", 1.1f, 1.0f), ObjectAnimator.ofFloat(image,"scaleY", 1.1f, 1.0f));
				animatorSet.start();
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
