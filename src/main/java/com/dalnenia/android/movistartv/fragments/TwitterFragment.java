/*
 * Shows Twitter content for a TV program in a two-tab screen: a hashtag search list and the
 * signed-in user's home timeline, which carries a tweet composer as its list header. onCreateView
 * joins the program's hashtags into one comma-separated string and wires the two tab buttons and
 * both pull-to-refresh lists. The tabs, pull-to-refresh and onHiddenChanged all call
 * setTwitterHashtag or setTwitterTimeline. Each of these reuses the active Twitter session or
 * first runs the login flow, whose result must come back through onActivityResult. Results arrive
 * on SDK callbacks that swap the loading panel for a list, with lastSelected, hash, twitterUser
 * and twitterApiClient shared between these paths.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.TwitterFabricListAdapter;
import com.dalnenia.android.movistartv.adapters.TwitterListAdapter;
import com.dalnenia.android.movistartv.interfaces.OnDataReady;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Tweet;
import com.dalnenia.nunchee.loadingmodule.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.StatusesService;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Expects to be attached to a NuncheeConfigActivity and to have its views built before any loader,
 * setter or tab handler runs, since those all touch views assigned in onCreateView.
 */
public class TwitterFragment extends Fragment {

    /**
     * Backing list for the guide callback's adapter; only newInstance creates it, so a fragment
     * built through the empty constructor holds null here.
     */
    private ArrayList<Tweet> tweets;


    private NuncheeCore core = new NuncheeCore();

    private OnDataReady onDataReady;

    /**
     * Host activity cast in onAttach; used as the Context for adapters, Toasts, Picasso, Fabric
     * setup and the login flow.
     */
    private NuncheeConfigActivity activity;

    /**
     * Pull-to-refresh list for hashtag search results; shown only after a search returns at least
     * one tweet.
     */
    private PullToRefreshListView listView;

    /**
     * Set only through newInstance; when true, onCreateView hides twitter_head at first, though
     * setPreviewExpanded can later show it.
     */
    private boolean IS_TABLET;

    /**
     * Mirrored into both adapters by setPreviewExpanded so rows can lay out for the expanded or
     * collapsed preview.
     */
    private boolean previewExpanded = false;

    /**
     * Composer layout, inflated apart from the main view and added later as a header of the
     * timeline list.
     */
    private View tweetView;

    private float downX, downY;

    /**
     * Header block that setPreviewExpanded shows or hides; assigned in onCreateView, so that
     * setter needs the view to exist.
     */
    private View twitter_head;

    /**
     * End-of-list text; every finished load, successful or not, makes it visible.
     */
    private RelativeLayout noMoreText;
    /**
     * Loading panel; each loader shows it and hides both lists before its request, and every
     * callback hides it again.
     */
    private RelativeLayout loading;

    /**
     * Placeholder shown when the program has no hashtags; it also gets the host's click listener.
     */
    private View no_hashtag;

    /**
     * Signed-in user, cached after the first verifyCredentials success so later timeline loads
     * fill the composer without another request.
     */
    private User twitterUser;

    /**
     * Host-supplied click listener passed to the placeholder, the transparent overlay and each new
     * adapter; a later change reaches only views and adapters created afterwards.
     */
    private View.OnClickListener twitter_listener;

    TextView twitter_hashtag_button;
    TextView twitter_timeline_button;
    /**
     * Shows tweetCounterInteger, the characters still free in the composer.
     */
    private TextView tweetCounter;
    private TextView tweetButton;

    private ImageView profileImage;
    private TextView profileName;
    private TextView profileId;

    private LinearLayout tweetProfile;

    /**
     * Copy of hash taken once in onCreateView; the composer is pre-filled from it on every
     * timeline load.
     */
    private String finalHash;

    private String user;

    /**
     * Program hashtags joined with commas, used as the search query and handed to each adapter.
     */
    private String hash;

    /**
     * Created only when a login is started; onActivityResult forwards results to it only while it
     * is non-null.
     */
    public TwitterAuthClient mTwitterAuthClient;

    private TwitterApiClient twitterApiClient;

    private AlertDialog dialog;

    private int width;
    /**
     * Progress dialog shown while a tweet is posted and dismissed in both result callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Characters left for the tweet: 140 minus the pre-filled text, then adjusted on each edit;
     * sending is allowed only while it is zero or more.
     */
    private int tweetCounterInteger;
    /**
     * Pull-to-refresh list for the home timeline, with the composer as its header.
     */
    private PullToRefreshListView listViewtime;

    private TwitterListAdapter adapter;

    private TwitterFabricListAdapter adaptert;

    /**
     * Which tab was last chosen: 0 for hashtags, 1 for timeline; onHiddenChanged reloads that tab
     * when the fragment is shown again.
     */
    private int lastSelected = 0;

    /**
     * Program whose hashtags drive the search; when newInstance left it null, onCreateView takes
     * the one held by Session.
     */
    private Program p;
    /**
     * Last home timeline result, kept after each successful timeline load.
     */
    public Result<List<com.twitter.sdk.android.core.models.Tweet>> listResult;
    /**
     * Overlay view given the host listener and passed into each adapter.
     */
    private View twitter_transparent;
    private TwitterSession session;

    public TwitterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity type.
        this.activity = (NuncheeConfigActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_twitter, container, false);

        // Inflated with no parent because it is not part of v; setTwitterTweetProfile attaches it
        // to the timeline list later.
        tweetView = inflater.inflate(R.layout.fragment_twitter_tweet, null);
        // initialize views
        profileName = (TextView) tweetView.findViewById(R.id.tweet_profile_name);
        profileImage = (ImageView) tweetView.findViewById(R.id.tweet_profile_image);
        profileId = (TextView) tweetView.findViewById(R.id.tweet_profile_id);
        tweetText = (EditText) tweetView.findViewById(R.id.tweet_tweet_text);
        tweetCounter = (TextView) tweetView.findViewById(R.id.tweet_tweet_counter);
        tweetButton = (Button) tweetView.findViewById(R.id.tweet_tweet_button);
        tweetProfile = (LinearLayout) tweetView.findViewById(R.id.tweet_profile_layout);

        noMoreText = (RelativeLayout) v.findViewById(R.id.fragment_twitter_no_more_text);
        loading = (RelativeLayout) v.findViewById(R.id.fragment_twitter_loading);

        // Reset on each view creation so hashtags are not appended twice when the view is rebuilt.
        hash = "";
        if (p == null) {
            p = Session.getPreviewFullPhoneProgram();
        }


        // Each hashtag is followed by a comma, so a list of "#Show" and "#Live" gives
        // "#Show,#Live," with a trailing comma.
        if (p.getHashtag() != null) {
            for (int x = 0; x < p.getHashtag().size(); x++) {
                hash = hash + p.getHashtag().get(x) + ",";
            }
        }


        no_hashtag = v.findViewById(R.id.no_hashtag);

        // Only a listener set before the view is created reaches the placeholder here.
        if (twitter_listener != null) {
            no_hashtag.setOnClickListener(twitter_listener);
        }

        // Removes every square bracket from the joined text, so an entry "[#Show]" becomes
        // "#Show". Hashtags that are made only of brackets drop out, but their commas stay.
        hash = hash.replace("[", "").replace("]", "");

        // A non-empty hashtag list always leaves at least one comma, so the placeholder shows only
        // when getHashtag returned null or an empty list.
        if (!hash.equals("")) {
            no_hashtag.setVisibility(View.GONE);
        } else {
            no_hashtag.setVisibility(View.VISIBLE);
        }


        twitter_hashtag_button = (TextView) v.findViewById(R.id.twitter_hashtag_button);
        twitter_timeline_button = (TextView) v.findViewById(R.id.twitter_timeline_button);

        twitter_hashtag_button.setTypeface(NuncheeActivity.typefaceBold);
        twitter_timeline_button.setTypeface(NuncheeActivity.typefaceBold);

        TextView low = (TextView) v.findViewById(R.id.hastags_ops_lo_sentimos);
        TextView low2 = (TextView) v.findViewById(R.id.hastags_ops_lo_sentimos2);

        low.setTypeface(NuncheeActivity.typefaceBold);
        low2.setTypeface(NuncheeActivity.typefaceRegular);

        twitter_transparent = v.findViewById(R.id.twitter_transparent);
        twitter_transparent.setOnClickListener(twitter_listener);

        twitter_head = v.findViewById(R.id.twitter_head);
        // Tablet layouts start without the header block; setPreviewExpanded decides it afterwards.
        if (IS_TABLET) {
            twitter_head.setVisibility(View.GONE);
        }

        //NUNCHEE SWIPE
        listView = (PullToRefreshListView) v.findViewById(R.id.listView_twitter);

        listViewtime = (PullToRefreshListView) v.findViewById(R.id.listView_timeline);

        // Hashtag tab: starts the search, records tab 0 and swaps the selected and unselected
        // colours between the two buttons.
        twitter_hashtag_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTwitterHashtag();
                lastSelected = 0;
                view.setSelected(true);
                twitter_timeline_button.setBackgroundColor(getResources().getColor(R.color.twitter_bot_unselect));
                twitter_timeline_button.setTextColor(getResources().getColor(R.color.twitter_bot_unselect_text));
                twitter_hashtag_button.setBackgroundColor(getResources().getColor(R.color.twitter_bot_select));
                twitter_hashtag_button.setTextColor(Color.WHITE);

                // Shows the placeholder again when there is nothing to search; this handler never
                // hides it.
                if (hash.equals("")) {
                    no_hashtag.setVisibility(View.VISIBLE);
                }
            }
        });

        // Captured after hash is complete; the composer is filled from this copy.
        finalHash = hash;

        // Timeline tab: starts the timeline load, records tab 1 and applies the selected colours
        // to this button.
        twitter_timeline_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setTwitterTimeline();
                lastSelected = 1;
                view.setSelected(true);
                twitter_hashtag_button.setBackgroundColor(getResources().getColor(R.color.twitter_bot_unselect));
                twitter_hashtag_button.setTextColor(getResources().getColor(R.color.twitter_bot_unselect_text));
                twitter_timeline_button.setBackgroundColor(getResources().getColor(R.color.twitter_bot_select));
                twitter_timeline_button.setTextColor(Color.WHITE);
            }
        });


        // Pulling either list reloads only that list's source; each callback ends the refresh
        // animation with onRefreshComplete.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                setTwitterHashtag();
            }
        });

        listViewtime.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                setTwitterTimeline();
            }
        });


        width = SystemUtils.getScreenSize(getActivity())[0];

        return v;
    }

    /**
     * The listener is read when the view is built and when adapters are created, so it should be
     * set before the fragment is shown.
     */
    public void setOnCLickListener(View.OnClickListener listener) {
        this.twitter_listener = listener;
    }

    /**
     * Values go straight into fields rather than into arguments; the tweets list is created here
     * and nowhere else.
     */
    public static TwitterFragment newInstance(String user, Program p, boolean IS_TABLET) {
        TwitterFragment fragment = new TwitterFragment();
        fragment.tweets = new ArrayList<>();
        fragment.user = user;
        fragment.p = p;
        fragment.IS_TABLET = IS_TABLET;
        return fragment;
    }

    public void setOnDataReady(OnDataReady onDataReady) {
        this.onDataReady = onDataReady;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mTwitterAuthClient != null) {
            Log.e("Twitter", "Passing result to AuthClient");
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pushes the flag into whichever adapters exist and shows the header only while expanded;
     * calling it before onCreateView fails on a null twitter_head.
     */
    public void setPreviewExpanded(boolean previewExpanded) {
        this.previewExpanded = previewExpanded;

        if (adapter != null) {
            adapter.setPreviewExpanded(previewExpanded);
        }

        if (adaptert != null) {
            adaptert.setPreviewExpanded(previewExpanded);
        }

        if (previewExpanded) {
            twitter_head.setVisibility(View.VISIBLE);
        } else {
            twitter_head.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the signed-in user's home timeline into listViewtime. When no session is active it
     * first runs the login flow, and both paths then fill the composer and request 25 tweets.
     */
    public void setTwitterTimeline() {
        Log.e("Twitter","Setting up timeline...");
        loading.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listViewtime.setVisibility(View.GONE);
        noMoreText.setVisibility(View.GONE);
        // A null session means no user has logged in through the SDK yet, so the login branch
        // runs.
        session = Twitter.getSessionManager().getActiveSession();
        if (session == null) {
            TwitterAuthConfig authConfig = new TwitterAuthConfig(
                    "YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");

            Twitter twitter = new Twitter(authConfig);
            // The Twitter kit is started before the auth client is built, since the client and
            // TwitterCore.getInstance() depend on a started kit.
            Fabric.with(activity, twitter);

            mTwitterAuthClient = new TwitterAuthClient();
            // Opens the login screen; success and failure arrive here only after onActivityResult
            // passes the result on.
            mTwitterAuthClient.authorize(activity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Log.e("Twitter", "Logged with twitter");
                    session = result.data;

                    // The API client is fetched only once a session exists, so it acts for the
                    // newly logged-in user.
                    twitterApiClient = TwitterCore.getInstance().getApiClient();
                    // With a cached user the composer is filled at once; otherwise
                    // verifyCredentials loads the user first. Its failure is only logged, so the
                    // composer stays unattached while the timeline still loads.
                    if (twitterUser != null) {
                        setTwitterTweetProfile(finalHash);
                    } else {
                        twitterApiClient.getAccountService().verifyCredentials(false, true, new com.twitter.sdk.android.core.Callback<User>() {
                            @Override
                            public void success(Result<User> result) {
                                twitterUser = result.data;
                                setTwitterTweetProfile(finalHash);
                            }

                            @Override
                            public void failure(TwitterException e) {
                                Log.e("Twitter", e.getMessage());
                            }
                        });
                    }

                    StatusesService statusesService = twitterApiClient.getStatusesService();
                    // Requests up to 25 timeline tweets with no other filters; this runs alongside
                    // the profile request, so either may finish first.
                    statusesService.homeTimeline(25, null, null, null, null, null, null, new com.twitter.sdk.android.core.Callback<List<com.twitter.sdk.android.core.models.Tweet>>() {

                        @Override
                        public void success(Result<List<com.twitter.sdk.android.core.models.Tweet>> result) {
                            listResult = result;

                            // A new adapter replaces the old one on every load, taking the
                            // listener and hash values current at this moment.
                            adaptert = new TwitterFabricListAdapter(activity, activity.getLayoutInflater(), result.data, twitter_listener, hash, twitter_transparent);
                            listViewtime.setAdapter(adaptert);
                            adaptert.notifyDataSetChanged();
                            // Called even when the load did not start from a pull, so a refresh
                            // animation left running by a pull always stops.
                            listViewtime.onRefreshComplete();
                            Log.e("Twitter","Setting up Timeline visibility...");
                            listView.setVisibility(View.GONE);
                            listViewtime.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            noMoreText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void failure(TwitterException e) {
                            // On failure, the refresh ends and the empty state is shown. A dialog
                            // is dismissed only if one exists.
                            listViewtime.onRefreshComplete();
                            loading.setVisibility(View.GONE);
                            noMoreText.setVisibility(View.VISIBLE);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                    });
                }

                @Override
                public void failure(TwitterException e) {
                    // A failed or cancelled login leaves both lists hidden and shows only the end
                    // text.
                    Log.e("Twitter","Failed login with twitter");
                    e.printStackTrace();
                    listViewtime.onRefreshComplete();
                    loading.setVisibility(View.GONE);
                    noMoreText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Existing session: the same steps as after login, without the login flow.
            twitterApiClient = TwitterCore.getInstance().getApiClient();

            if (twitterUser != null) {
                setTwitterTweetProfile(finalHash);
            } else {
                twitterApiClient.getAccountService().verifyCredentials(false, true, new com.twitter.sdk.android.core.Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        twitterUser = result.data;
                        setTwitterTweetProfile(finalHash);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        Log.e("Twitter", e.getMessage());
                    }
                });
            }

            StatusesService statusesService = twitterApiClient.getStatusesService();
            statusesService.homeTimeline(25, null, null, null, null, null, null, new com.twitter.sdk.android.core.Callback<List<com.twitter.sdk.android.core.models.Tweet>>() {

                @Override
                public void success(Result<List<com.twitter.sdk.android.core.models.Tweet>> result) {
                    listResult = result;

                    adaptert = new TwitterFabricListAdapter(activity, activity.getLayoutInflater(), result.data, twitter_listener, hash, twitter_transparent);
                    listViewtime.setAdapter(adaptert);
                    adaptert.notifyDataSetChanged();
                    listViewtime.onRefreshComplete();
                    Log.e("Twitter","Setting up Timeline visibility...");
                    listViewtime.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    noMoreText.setVisibility(View.VISIBLE);
                }

                @Override
                public void failure(TwitterException e) {
                    listViewtime.onRefreshComplete();
                    loading.setVisibility(View.GONE);
                    noMoreText.setVisibility(View.VISIBLE);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });
        }
    }

    /**
     * Attaches the counter watcher and the send handler to the composer. Each call adds another
     * watcher, which is why setTwitterTweetProfile calls it only when it adds the header.
     */
    public void setTwitterTweetInteraction() {

        tweetText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // keep the remaining character count in step with the edit
                int dif = count - before;
                // Replacing 3 characters with 5 gives count 5 and before 3, so dif is 2 and the
                // counter drops by 2; deleting gives a negative dif and raises it.
                tweetCounterInteger = tweetCounterInteger - dif;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tweetCounter.setText("" + tweetCounterInteger);
                // Turns red once the text is over the limit and back to the normal colour when it
                // fits again.
                if (tweetCounterInteger < 0) {
                    tweetCounter.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                } else {
                    tweetCounter.setTextColor(activity.getResources().getColor(android.R.color.secondary_text_light));
                }
            }
        });

        tweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tweet_tweet_button:

                        // An over-limit tweet is ignored without any message; otherwise the dialog
                        // stays up until the post callback dismisses it.
                        if (tweetCounterInteger >= 0) {
                            loadingDialog = LoadingDialog.newInstance(getResources(), "Cargando...", R.drawable.cargando);
                            loadingDialog.show(activity.getSupportFragmentManager(), LoadingDialog.TAG);
                            // Posts the composer's text as a new status with every optional
                            // parameter null; on success the text stays in the field.
                            twitterApiClient.getStatusesService().update(tweetText.getText().toString(), null, null, null, null, null, null, null, new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet>() {
                                @Override
                                public void success(Result<com.twitter.sdk.android.core.models.Tweet> result) {
                                    Log.e("Tweet", "Tweet publicado");
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void failure(TwitterException e) {
                                    Log.e("Tweet", "Tweet no publicado");
                                    Toast.makeText(activity, "Tweet no publicado", Toast.LENGTH_LONG).show();
                                    loadingDialog.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fills the composer header with the cached user and pre-fills the text; twitterUser must be
     * non-null, which both callers ensure.
     */
    public void setTwitterTweetProfile(String hash) {
        Log.e("Twitter","Setting up composer...");

        profileId.setText("@" + twitterUser.screenName);
        profileName.setText(twitterUser.name);
        Picasso.with(activity).load(twitterUser.profileImageUrl).fit().centerInside().into(profileImage);

        // Commas become spaces, so "#Show,#Live," is typed in as "#Show #Live " with a trailing
        // space.
        String hash2 = hash.replace(",", " ");

        tweetText.setText(hash2);

        // For "#Show #Live " (12 characters) the counter starts at 140 - 12 = 128. It is reset on
        // every call, so text typed earlier no longer counts.
        tweetCounterInteger = 140;
        tweetCounterInteger -= hash2.length();

        tweetCounter.setText("" + tweetCounterInteger);

        tweetCounter.setVisibility(View.VISIBLE);

        Log.e("Twitter",""+listViewtime.getRefreshableView().getHeaderViewsCount());
        // The header is added only while the list has at most one header, so repeated calls do not
        // stack copies of the composer, nor of its counter's watcher.
        if (listViewtime.getRefreshableView().getHeaderViewsCount() <= 1) {
            Log.e("Twitter","Adding composer...");
            listViewtime.getRefreshableView().addHeaderView(tweetView);
            setTwitterTweetInteraction();
        }

    }

    /**
     * Runs the hashtag search and shows the results in listView, with the same login-first flow as
     * the timeline. It does not check whether hash is empty; onHiddenChanged does that before
     * calling.
     */
    public void setTwitterHashtag() {

        Log.e("Twitter", "Hashtag > 0");
        loading.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listViewtime.setVisibility(View.GONE);
        noMoreText.setVisibility(View.GONE);

        session = Twitter.getSessionManager().getActiveSession();
        if (session == null) {
            TwitterAuthConfig authConfig = new TwitterAuthConfig(
                    "YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");

            Twitter twitter = new Twitter(authConfig);
            Fabric.with(activity, twitter);

            mTwitterAuthClient = new TwitterAuthClient();
            mTwitterAuthClient.authorize(activity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Log.e("Twitter", "Logged with twitter");
                    session = result.data;

                    twitterApiClient = TwitterCore.getInstance().getApiClient();

                    // Queries with the comma-joined hashtag text as it stands, asking for recent
                    // tweets in "es" and "cl", with a count of 50.
                    twitterApiClient.getSearchService().tweets(hash, null, "es", "cl", "recent", 50, null, null, null, false, new com.twitter.sdk.android.core.Callback<Search>() {
                        @Override
                        public void success(Result<Search> result) {
                            // Each SDK tweet is copied into the app's own Tweet model, keeping
                            // author name, screen name, avatar URL, text, creation time and id.
                            ArrayList<Tweet> tweetsList = new ArrayList<Tweet>();
                            // Any other HTTP status is treated like an empty result.
                            if (result.response.getStatus() == 200) {
                                List<com.twitter.sdk.android.core.models.Tweet> tweets = result.data.tweets;
                                for (com.twitter.sdk.android.core.models.Tweet t : tweets) {
                                    Tweet tweet = new Tweet();
                                    tweet.setName(t.user.name);
                                    tweet.setScreenName(t.user.screenName);
                                    tweet.setImage(t.user.profileImageUrl);
                                    tweet.setText(t.text);
                                    tweet.setCreatedAt(t.createdAt);
                                    tweet.setId(t.id);
                                    tweetsList.add(tweet);
                                }

                                // Only a non-empty result shows the list; with zero tweets the
                                // adapter is cleared so results from an earlier search do not
                                // reappear.
                                if (tweets.size() > 0) {
                                    adapter = new TwitterListAdapter(activity, activity.getLayoutInflater(), tweetsList, twitter_listener, TwitterFragment.this, hash, twitter_transparent);
                                    adapter.notifyDataSetChanged();
                                    listView.setAdapter(adapter);
                                    listView.onRefreshComplete();
                                    listView.setVisibility(View.VISIBLE);
                                    listViewtime.setVisibility(View.GONE);
                                    loading.setVisibility(View.GONE);
                                    noMoreText.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setAdapter(null);
                                    listView.onRefreshComplete();
                                    listView.setVisibility(View.GONE);
                                    listViewtime.setVisibility(View.GONE);
                                    loading.setVisibility(View.GONE);
                                    noMoreText.setVisibility(View.VISIBLE);
                                }


                            } else {
                                listView.setAdapter(null);
                                listView.onRefreshComplete();
                                listView.setVisibility(View.GONE);
                                listViewtime.setVisibility(View.GONE);
                                loading.setVisibility(View.GONE);
                                noMoreText.setVisibility(View.VISIBLE);
                            }
                        }

                        // A failed search clears and hides the list the same way as an empty
                        // result.
                        @Override
                        public void failure(TwitterException e) {
                            e.printStackTrace();
                            listView.setAdapter(null);
                            listView.onRefreshComplete();
                            listView.setVisibility(View.GONE);
                            listViewtime.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            noMoreText.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void failure(TwitterException e) {
                    Log.e("Twitter", "Failed login with twitter");
                    e.printStackTrace();
                    // On login failure the adapter is left as it was, but the list stays hidden.
                    listView.onRefreshComplete();
                    loading.setVisibility(View.GONE);
                    noMoreText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Existing session: searches at once with the current API client.
            twitterApiClient = TwitterCore.getInstance().getApiClient();
            twitterApiClient.getSearchService().tweets(hash, null, "es", "cl", "recent", 50, null, null, null, false, new com.twitter.sdk.android.core.Callback<Search>() {
                @Override
                public void success(Result<Search> result) {
                    ArrayList<Tweet> tweetsList = new ArrayList<Tweet>();
                    if (result.response.getStatus() == 200) {
                        List<com.twitter.sdk.android.core.models.Tweet> tweets = result.data.tweets;
                        for (com.twitter.sdk.android.core.models.Tweet t : tweets) {
                            Tweet tweet = new Tweet();
                            tweet.setName(t.user.name);
                            tweet.setScreenName(t.user.screenName);
                            tweet.setImage(t.user.profileImageUrl);
                            tweet.setText(t.text);
                            tweet.setCreatedAt(t.createdAt);
                            tweet.setId(t.id);
                            tweetsList.add(tweet);
                        }

                        if (tweets.size() > 0) {
                            adapter = new TwitterListAdapter(activity, activity.getLayoutInflater(), tweetsList, twitter_listener, TwitterFragment.this, hash, twitter_transparent);
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                            listView.onRefreshComplete();
                            listView.setVisibility(View.VISIBLE);
                            listViewtime.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            noMoreText.setVisibility(View.VISIBLE);
                        } else {
                            listView.setAdapter(null);
                            listView.onRefreshComplete();
                            listView.setVisibility(View.GONE);
                            listViewtime.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            noMoreText.setVisibility(View.VISIBLE);
                        }


                    } else {
                        listView.setAdapter(null);
                        listView.onRefreshComplete();
                        listView.setVisibility(View.GONE);
                        listViewtime.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                        noMoreText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void failure(TwitterException e) {
                    e.printStackTrace();
                    listView.setAdapter(null);
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                    listViewtime.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    noMoreText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Composer input, assigned in onCreateView from tweetView.
     */
    private EditText tweetText;

    private Callback<NuncheeGuide> caallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {

            Log.e("TwitterFragment", "url: " + response.getUrl());

            if (nuncheeGuide.getStatus().equals("OK")) {
                if (nuncheeGuide.getData().getTweets().size() > 0) {
                    tweets.clear();
                    for (Tweet t : nuncheeGuide.getData().getTweets()) {
                        tweets.add(t);
                    }

                    adapter = new TwitterListAdapter(activity, activity.getLayoutInflater(), tweets, twitter_listener, TwitterFragment.this, hash, twitter_transparent);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            } else {
                Toast.makeText(activity, "Error en el servidor", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            try {
                Log.e("TwitterFragment", "error url: " + error.getUrl());
                Log.e("TwitterFragment", "error: " + error.getResponse().getReason());
                Log.e("TwitterFragment", "error status: " + error.getResponse().getStatus());
                Log.e("TwitterFragment", "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();

            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (lastSelected == 0) {
                if (p.getHashtag() != null && p.getHashtag().size() > 0) {
                    setTwitterHashtag();
                } else {
                    setTwitterTimeline();
                }
            } else {
                setTwitterTimeline();
            }
        }
    }
}
