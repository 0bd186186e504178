/*
 * Binds a list of tweets to rows of a list view, with one extra row after the last tweet. Each
 * tweet row shows the author's name, handle, a relative time, the text and the avatar, and holds
 * an action bar that is hidden at zero height with four equal cells: reply, retweet, quote and
 * favourite. Tapping a row opens its 48dp bar and closes any other open one; the open row is
 * tracked through the expanded field and a string tag on each bar. Retweet, favourite and opening
 * a bar need an active Twitter session, and the code starts a login flow first when there is none.
 * Reply and quote open a DialogTwitter for the tweet.
 */
package com.dalnenia.android.movistartv.adapters;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.TwitterFragment;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.movistartv.views.DialogTwitter;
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
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.StatusesService;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Row views are recycled, so every bind resets height, alpha, background, icons and listeners that
 * an earlier row may have changed.
 */
public class TwitterFabricListAdapter extends BaseAdapter {

    /**
     * Index in tweets of the row whose action bar is open, or -1 when none is open; at most one
     * bar is open at a time.
     */
    private int expanded = -1;
    private final String hash;
    /**
     * Tablet row taps are forwarded to this view's click handler while previewExpanded is false.
     */
    private final View twitter_transparent;
    private LayoutInflater inflater = null;
    private List<Tweet> tweets;
    /**
     * On tablets, false makes row taps go to twitter_transparent instead of toggling the action
     * bar; phones ignore it.
     */
    private boolean previewExpanded;
    TwitterFragment tw;
    private Resources resources;
    private View.OnClickListener onClickListener;
    NuncheeConfigActivity activity;
    /**
     * Replaced by a new client on each login attempt started from a row or an action cell.
     */
    private TwitterAuthClient mTwitterAuthClient;


    public TwitterFabricListAdapter(NuncheeConfigActivity activity, LayoutInflater inflater, List<Tweet> tweets, View.OnClickListener onClickListener, String hash, View twitter_transparent) {
        this.inflater = inflater;
        this.tweets = tweets;
        this.resources = activity.getResources();
        this.onClickListener = onClickListener;
        this.activity = activity;
        this.twitter_transparent = twitter_transparent;
        this.hash = hash;
    }

    public void setPreviewExpanded(boolean previewExpanded) {
        this.previewExpanded = previewExpanded;
    }

    @Override
    public int getCount() {
        // The extra row is the last one: index tweets.size(). With no tweets the count is 1 and
        // that single row shows "No Data".
        return tweets.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for tweet indexes 0 to tweets.size() - 1; the trailing row has no backing
        // tweet.
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View vi;
        final ViewHolder h;
        // Builds the holder only when a view is inflated; a reused view brings back its holder
        // through the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.tweet, parent, false);
            h = new ViewHolder();
            h.name = (TextView) vi.findViewById(R.id.tweet_name);
            h.user = (TextView) vi.findViewById(R.id.tweet_user);
            h.min = (TextView) vi.findViewById(R.id.tweet_min);
            h.text = (TextView) vi.findViewById(R.id.tweet_text);
            h.bar = (LinearLayout) vi.findViewById(R.id.tweet_bar);
            h.image = (ImageView) vi.findViewById(R.id.tweet_image);
            // These drawables are kept so that binding can later put the default icons back after
            // a pressed icon was set on this view for another tweet.
            h.retweetIcon = ((ImageView) vi.findViewById(R.id.tw_retwittear_icon)).getDrawable();
            h.favoriteIcon = ((ImageView) vi.findViewById(R.id.tw_favorito_icon)).getDrawable();
            // The avatar is sized with calcSizeH(6) on tablets and calcSize(16) on phones. Tablet
            // rows also get the outer click listener at inflation, though tweet rows replace it
            // during binding.
            if (activity.IS_TABLET) {
                h.image.getLayoutParams().height = activity.calcSizeH(6);
                h.image.getLayoutParams().width = activity.calcSizeH(6);
                vi.setOnClickListener(onClickListener);
            } else {
                h.image.getLayoutParams().height = activity.calcSize(16);
                h.image.getLayoutParams().width = activity.calcSize(16);
            }
            vi.setTag(h);
        } else {
            vi = convertView;
            h = (ViewHolder) vi.getTag();
        }
        // Width left for the action bar after 32dp of margin, split into four equal cells. For
        // example, a 1080px parent at density 3 loses 96px, which gives 984px and cells of 246px.
        final int barwidth = (parent.getWidth() - SystemUtils.dpToPx(activity, 32));

        // Phones hide the four tablet-only cell layouts, so only the four cells sized below remain
        // visible.
        if (!activity.IS_TABLET) {
            vi.findViewById(R.id.tw_responder_layoutT).setVisibility(View.GONE);
            vi.findViewById(R.id.tw_retwittear_layoutT).setVisibility(View.GONE);
            vi.findViewById(R.id.tw_citar_layoutT).setVisibility(View.GONE);
            vi.findViewById(R.id.tw_favorito_layoutT).setVisibility(View.GONE);
        }

        vi.findViewById(R.id.tw_responder_layout).getLayoutParams().width = barwidth / 4;
        vi.findViewById(R.id.tw_responder_layout).requestLayout();
        // Listeners are set again on every bind so the position and view they capture match the
        // tweet now shown in this recycled row.
        vi.findViewById(R.id.tw_responder_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The session may be null here and is passed to the dialog as is; no login is
                // started for reply.
                TwitterSession session = Twitter.getSessionManager().getActiveSession();
                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

                StatusesService statusesService = twitterApiClient.getStatusesService();


                new DialogTwitter(activity, statusesService, tweets.get(position), session, false).show();

            }
        });
        vi.findViewById(R.id.tw_retwittear_layout).getLayoutParams().width = barwidth / 4;
        vi.findViewById(R.id.tw_retwittear_layout).requestLayout();
        // Final alias of the row view, so the callbacks can change its icons and background after
        // the request ends.
        final View view = vi;
        vi.findViewById(R.id.tw_retwittear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session, the code logs in first and retweets in the login callback;
                // otherwise it retweets directly. Both paths handle the result the same way.
                TwitterSession session = Twitter.getSessionManager().getActiveSession();
                if (session == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                    mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> twitterSessionResult) {
                            Log.e("Twitter", "Logged with twitter");

                            TwitterSession session = twitterSessionResult.data;
                            TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

                            final StatusesService statusesService = twitterApiClient.getStatusesService();


                            // Uses the session the client now holds after login; the local session
                            // variable is not read.
                            statusesService.retweet(tweets.get(position).id, false, new Callback<Tweet>() {
                                @Override
                                public void success(Result<Tweet> tweetResult) {
                                    // Only a response flagged retweeted switches the icon to its
                                    // pressed state; any other success only shows the
                                    // could-not-retweet toast.
                                    if (tweetResult.data.retweeted) {
                                        Toast.makeText(activity, "Retweeteado.", Toast.LENGTH_LONG).show();
                                        ((ImageView) view.findViewById(R.id.tw_retwittear_icon)).setImageResource(R.drawable.btn_retwittear_pressed);

                                    } else {
                                        Toast.makeText(activity, "Este Tweet no pudo ser retweeteado. Intentelo mas tarde.", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void failure(TwitterException e) {
                                    // The error message is matched exactly against "403
                                    // Forbidden"; any other failure shows nothing to the user.
                                    if ("403 Forbidden".equals(e.getMessage())) {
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
                } else {
                    TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

                    final StatusesService statusesService = twitterApiClient.getStatusesService();
                    statusesService.retweet(tweets.get(position).id, false, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> tweetResult) {
                            if (tweetResult.data.retweeted) {
                                Toast.makeText(activity, "Retweeteado.", Toast.LENGTH_LONG).show();
                                ((ImageView) view.findViewById(R.id.tw_retwittear_icon)).setImageResource(R.drawable.btn_retwittear_pressed);


                            } else {
                                Toast.makeText(activity, "Este Tweet no pudo ser retweeteado. Intentelo mas tarde.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // Unlike the login path, this path logs every retweet failure message
                            // before checking for the 403.
                            Log.e("Twitter", "" + e.getMessage());
                            if ("403 Forbidden".equals(e.getMessage())) {
                                Toast.makeText(activity, "Este Tweet ya habia sido retweeteado.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            }
        });
        vi.findViewById(R.id.tw_citar_layout).getLayoutParams().width = barwidth / 4;
        vi.findViewById(R.id.tw_citar_layout).requestLayout();
        vi.findViewById(R.id.tw_citar_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TwitterSession session = Twitter.getSessionManager().getActiveSession();
                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

                StatusesService statusesService = twitterApiClient.getStatusesService();

                // Same flow as reply at 148, except the last DialogTwitter argument is true.
                new DialogTwitter(activity, statusesService, tweets.get(position), session, true).show();

            }
        });
        vi.findViewById(R.id.tw_favorito_layout).getLayoutParams().width = barwidth / 4;
        vi.findViewById(R.id.tw_favorito_layout).requestLayout();
        vi.findViewById(R.id.tw_favorito_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same login-then-act pattern as retweet, calling
                // favoriteService.create instead.
                final TwitterSession session = Twitter.getSessionManager().getActiveSession();
                if (session == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                    mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> twitterSessionResult) {
                            Log.e("Twitter", "Logged with twitter");

                            TwitterSession session = twitterSessionResult.data;
                            TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

                            FavoriteService favoriteService = twitterApiClient.getFavoriteService();

                            favoriteService.create(tweets.get(position).id, false, new Callback<Tweet>() {
                                @Override
                                public void success(Result<Tweet> tweetResult) {
                                    // An unflagged success gives no feedback, and failures in both
                                    // branches are dropped silently.
                                    if (tweetResult.data.favorited) {
                                        Toast.makeText(activity, "Tweet marcado como favorito.", Toast.LENGTH_LONG).show();
                                        ((ImageView) view.findViewById(R.id.tw_favorito_icon)).setImageResource(R.drawable.favorito_pressed);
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

                    favoriteService.create(tweets.get(position).id, false, new Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> tweetResult) {
                            if (tweetResult.data.favorited) {
                                Toast.makeText(activity, "Tweet marcado como favorito.", Toast.LENGTH_LONG).show();
                                ((ImageView) view.findViewById(R.id.tw_favorito_icon)).setImageResource(R.drawable.favorito_pressed);
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                        }
                    });
                }
            }
        });
        // With no tweets, the single row shows "No Data", clears the other fields, and nulls the
        // bar tag so the collapse scan never matches it.
        if (tweets.size() <= 0) {
            h.text.setText("No Data");
            h.name.setText("");
            h.user.setText("");
            h.min.setText("");
            h.image.setImageDrawable(null);
            h.bar.setTag(null);
            h.bar.getLayoutParams().height = 0;
            h.bar.requestLayout();
            vi.setOnClickListener(activity.IS_TABLET ? onClickListener : null);
        } else if (position != tweets.size()) {
            h.user.setText("@" + tweets.get(position).user.screenName);
            h.text.setText(tweets.get(position).text);
            h.name.setText(tweets.get(position).user.name);
            // Relative age of the tweet, such as "5m", "3h" or a day and month; see calcTime.
            h.min.setText(calcTime(tweets.get(position).createdAt));
            // AQuery loads the profile image URL into the avatar with options.round set to 4 in
            // both branches, and falls back to the logo_canal drawable when the URL is null.
            final AQuery aq = new AQuery(vi);
            ImageOptions options = new ImageOptions();
            if (activity.IS_TABLET) {
                options.round = 4;
            } else {
                options.round = 4;
            }
            // The open row gets a white background and all others get tweet_par_T, which clears
            // any color a recycled view carried.
            vi.setBackgroundColor(position == expanded ? resources.getColor(android.R.color.white) : resources.getColor(R.color.tweet_par_T));
            ((ImageView) vi.findViewById(R.id.tw_retwittear_icon)).setImageDrawable(h.retweetIcon);
            ((ImageView) vi.findViewById(R.id.tw_favorito_icon)).setImageDrawable(h.favoriteIcon);
            if (tweets.get(position).user.profileImageUrl != null) {
                aq.id(h.image).image(tweets.get(position).user.profileImageUrl, options);
            } else {
                aq.id(h.image).image(R.drawable.logo_canal);
            }

            // Bar height is set at once to 0 or 48dp to match expanded; only a tap animates it.
            if (position != expanded) {
                h.bar.getLayoutParams().height = 0;
                h.bar.requestLayout();
            } else {
                h.bar.getLayoutParams().height = SystemUtils.dpToPx(activity, 48);
                h.bar.requestLayout();
            }
            // The position as a string, which the collapse scan compares with "" + expanded to
            // find the open bar among the visible children.
            h.bar.setTag("" + position);
            // A recycled spacer view had alpha 0 and a fixed 60dp height, so both are reset here.
            vi.setAlpha(1);
            vi.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // Replaces the listener set at inflation, so on tablets tweet rows handle taps here
            // too.
            vi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On a tablet with the preview not expanded, the tap goes to
                    // twitter_transparent and the bar is not toggled.
                    if (!previewExpanded && activity.IS_TABLET) {
                        twitter_transparent.performClick();
                    } else {
                        // Tapping the open row collapses it and sets expanded to -1.
                        if (expanded == position) {
                            collapse_bar(h.bar);
                            expanded = -1;
                            view.setBackgroundColor(resources.getColor(R.color.tweet_par_T));

                        } else {
                            // Another row is open, but its view may be recycled or off screen, so
                            // the visible children are searched by bar tag instead of keeping a
                            // view reference.
                            if (expanded != -1) {
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    View vr = parent.getChildAt(i);
                                    // Alpha above 0 skips the invisible spacer row, whose reused
                                    // bar may still carry an old position tag.
                                    if (vr.getAlpha() > 0) {
                                        if (vr.findViewById(R.id.tweet_bar) != null) {
                                            if (vr.findViewById(R.id.tweet_bar).getTag() != null) {
                                                if (vr.findViewById(R.id.tweet_bar).getTag().equals("" + expanded)) {
                                                    collapse_bar(vr.findViewById(R.id.tweet_bar));
                                                    vr.setBackgroundColor(resources.getColor(R.color.tweet_par_T));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Opening needs a session; without one, the bar opens and expanded is
                            // set only in the login success callback.
                            TwitterSession session = Twitter.getSessionManager().getActiveSession();
                            if (session == null) {
                                mTwitterAuthClient = new TwitterAuthClient();
                                mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                                    @Override
                                    public void success(Result<TwitterSession> twitterSessionResult) {
                                        Log.e("Twitter", "Logged with twitter");
                                        expand_bar(h.bar);
                                        expanded = position;
                                        view.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                                    }

                                    @Override
                                    public void failure(TwitterException e) {
                                        // On login failure, Fabric is started again with a Twitter
                                        // kit built from a TwitterAuthConfig; the bar stays closed
                                        // and expanded is not changed.
                                        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_KEY", "YOUR_TWITTER_SECRET");
                                        Fabric.with(activity, new Twitter(authConfig));
                                        Log.e("Twitter", "Failed login with twitter");
                                    }
                                });
                                System.gc();
                            }else{
                                expand_bar(h.bar);
                                expanded = position;
                                view.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                            }

                        }
                    }
                }
            });
        } else {
            // Invisible spacer row after the last tweet
            vi.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics())));
            // Alpha 0 also keeps this row out of the collapse scan in the row click handler.
            vi.setAlpha(0);
            vi.setOnClickListener(activity.IS_TABLET ? onClickListener : null);
        }
        return vi;
    }

    private void collapse_bar(final View v) {
        // Animates from a full 48dp down to 0 over 200ms, setting the height and requesting layout
        // on each frame; it starts at 48dp whatever the bar's current height.
        ValueAnimator rezise = ValueAnimator.ofObject(new IntEvaluator(), SystemUtils.dpToPx(activity, 48), 0);
        rezise.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        rezise.setDuration(200);
        rezise.start();
    }

    /**
     * Returns a short age label for a Twitter createdAt string parsed by
     * DateUtils.convertStringTwitter, measured against the current time. At one day or more it
     * prints the date as "dd MMM". Otherwise it prints whole hours, such as 90 minutes giving
     * "1h", then whole minutes, such as "59m", and "Ahora" under one minute.
     */
    private String calcTime(String createdAt) {

        DateTime intime = DateUtils.convertStringTwitter(createdAt);
        DateTime now = new DateTime();
        Duration dur = new Duration(intime, now);
        String min;

        // Standard units truncate, so 23h59m still counts as 0 days and gives "23h".
        if (dur.getStandardDays() >= 1) {
            DateTimeFormatter strExpDateFmt = DateTimeFormat.forPattern("dd MMM");
            min = strExpDateFmt.print(intime);
        } else {
            if (dur.getStandardHours() >= 1) {
                min = dur.getStandardHours() + "h";
            } else {
                // Covers any age under 60 seconds, such as 30 seconds, which gives 0 minutes.
                if (dur.getStandardMinutes() == 0) {
                    min = "Ahora";
                } else {
                    min = dur.getStandardMinutes() + "m";
                }
            }
        }
        return min;
    }

    /**
     * Mirror of collapse_bar: grows the bar from 0 to 48dp over 200ms.
     */
    private void expand_bar(final View v) {
        ValueAnimator rezise = ValueAnimator.ofObject(new IntEvaluator(), 0, SystemUtils.dpToPx(activity, 48));
        rezise.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        rezise.setDuration(200);
        rezise.start();
    }

    /**
     * Caches a row's child views and its default action icons on the row through setTag, so
     * rebinding avoids repeated findViewById calls.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView user;
        public TextView text;
        public TextView min;
        public LinearLayout bar;
        public ImageView image;
        public Drawable retweetIcon;
        public Drawable favoriteIcon;
        public int pos;


        /**
         * A Picasso target that fades in and shrinks the loaded bitmap into the image field of
         * this holder; image must be set before a load finishes.
         */
        public Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                AnimatorSet set = new AnimatorSet();
                set.setDuration(800);
                set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                        // The bitmap is set when the animation starts, so it appears already at
                        // alpha 0 and scale 1.1, then animates to alpha 1 and scale 1 over 800ms.
                        image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                    }
                });
                set.playTogether(
                        ObjectAnimator.ofFloat(image, "alpha", 0, 1),
                        ObjectAnimator.ofFloat(image, "scaleX", 1.1f, 1),
                        ObjectAnimator.ofFloat(image, "scaleY", 1.1f, 1));
                set.start();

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
