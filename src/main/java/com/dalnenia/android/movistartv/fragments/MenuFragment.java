/*
 * Builds and drives the side drawer menu of the host NuncheeActivity. Once its view exists it
 * sends four server requests, for the profile, the favorites count, the trending channels and the
 * playlists, and each callback fills its own part of the drawer. The first failure opens a retry
 * dialog that repeats all four. setMenu turns playlists into tagged rows, and selectMenu
 * highlights the row whose tag matches while restyling the rest. The trending list opens and
 * closes in timed 20 px steps, and the setUpUI overloads walk view trees to apply the drawer
 * colors from activity.core.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.makeramen.RoundedTransformationBuilder;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.PreviewFullTabletActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.categoryguide.CategoryGuideActivity;
import com.dalnenia.android.movistartv.categoryguide.CategoryGuidePhoneActivity;
import com.dalnenia.android.movistartv.fragments.dialogs.PairingDialog;
import com.dalnenia.android.movistartv.myremote.pairing.PairingCodeActivity;
import com.dalnenia.android.movistartv.utils.BlurBuilder;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.movistartv.views.DialogTerminos;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.PlayList;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.trending.NuncheeTrending;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Drawer menu: profile header, favorites count, an expandable list of trending channels and one
 * entry per playlist. All colors come from the drawer settings on activity.core, and the host must
 * be a NuncheeActivity.
 */
public class MenuFragment extends Fragment {

    /**
     * Set in onAttach; the click handlers and callbacks read the user, the core service and the
     * drawer colors through it.
     */
    NuncheeActivity activity;
    /**
     * The two drawer panels handed in by newInstance: handlers close profile_menu after
     * navigating, and GuideMenuClickListener opens guide_menu on tablets.
     */
    RelativeLayout profile_menu, guide_menu;
    /**
     * Copied from the host in onAttach and read by the click handlers to choose between the tablet
     * and phone screens.
     */
    public boolean IS_TABLET;
    /**
     * Container view id that GuideMenuClickListener replaces the channel guide into on phones;
     * only newInstance assigns it.
     */
    int cont;

    private ImageView menu_close_trending, imageView_coverPicture, imageView_profilePicture;
    private ViewGroup container;
    /**
     * inflater and container are kept from onCreateView because the trending and playlist rows are
     * inflated later, when their callbacks arrive.
     */
    private LayoutInflater inflater;
    /**
     * catview ends up holding the last row setMenu inflated; onResume asks it for a new layout.
     */
    private View selected_trending, catview;
    private RelativeLayout trending_button;
    private ScrollView scroll_parent, trending_listview;
    private LinearLayout sec_categories, trending_listview_cont, menu_logout;
    private ButtonUtils buttonUtils;
    private TextView textView_profileName, favorites, trending_tx, logout_tx, myremote_tx, favorites_tx;
    /**
     * Drawer hosting both panels; the favorites, guide and playlist handlers check it and
     * profile_menu for null before closing the drawer.
     */
    DrawerLayout mDrawerLayout;

    /**
     * Becomes true at the end of setMenu, once the playlist rows are built; this class never
     * clears it.
     */
    public boolean IS_MENU_READY = false;
    /**
     * True while a failure may still show the retry dialog; onCreateView, the Retry button and
     * onResume set it, and requestFailed clears it after the first failure.
     */
    private boolean menuSectionsLoadedFlag;
    private AlertDialog retryDialog;

    /**
     * True while the trending list is animating, so toggle_trending ignores taps until the
     * animation ends.
     */
    boolean moving = false;

    /**
     * Creates the fragment with its container id, drawer panels and drawer written straight into
     * fields; nothing goes into the arguments bundle.
     */
    public static MenuFragment newInstance(int cont, RelativeLayout profile_menu,
                                           RelativeLayout guide_menu, DrawerLayout mDrawerLayout) {
        MenuFragment fragment = new MenuFragment();
        fragment.cont = cont;
        fragment.guide_menu = guide_menu;
        fragment.profile_menu = profile_menu;
        fragment.mDrawerLayout = mDrawerLayout;

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a NuncheeActivity. IS_TABLET is copied once
        // here and not updated afterwards.
        this.activity = (NuncheeActivity) activity;
        IS_TABLET = this.activity.IS_TABLET;
        // Used by the logout row's click handler.
        buttonUtils = new ButtonUtils(this.activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for favorite changes from onCreate until the matching unregister in onDestroy.
        // The receiver edits the favorites text, which onCreateView assigns, so the view has to
        // exist when a broadcast arrives.
        LocalBroadcastManager.getInstance(activity).registerReceiver(favoriteReceiver,
                new IntentFilter("com.dalnenia.android.nuncheesmartphone.FAVORITERECEIVER"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same activity and receiver instance as the registration in onCreate, so the two
        // calls pair up.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(favoriteReceiver);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // Arms the retry dialog for the first failure among this view's requests.
        menuSectionsLoadedFlag = true;
        View view = inflater.inflate(R.layout.fragment_menu_nunchee, container, false);
        scroll_parent = (ScrollView) view.findViewById(R.id.scroll_parent);
        textView_profileName = (TextView) view.findViewById(R.id.textView_profileName);
        imageView_profilePicture = (ImageView) view.findViewById(R.id.imageView_profilePicture);
        imageView_coverPicture = (ImageView) view.findViewById(R.id.imageView_coverPicture);
        sec_categories = (LinearLayout) view.findViewById(R.id.sec_categories);
        favorites = (TextView) view.findViewById(R.id.favorites);
        trending_listview = (ScrollView) view.findViewById(R.id.trending_listview);
        trending_listview_cont = (LinearLayout) view.findViewById(R.id.trending_listview_cont);
        menu_close_trending = (ImageView) view.findViewById(R.id.menu_close_trending);
        selected_trending = view.findViewById(R.id.selected_trending);
        myremote_tx = (TextView) view.findViewById(R.id.myremote_tx);
        favorites_tx = (TextView) view.findViewById(R.id.favorites_tx);
        trending_tx = (TextView) view.findViewById(R.id.trending_tx);
        logout_tx = (TextView) view.findViewById(R.id.logout_tx);
        textView_profileName.setTypeface(NuncheeActivity.typefaceBold);
        favorites.setTypeface(NuncheeActivity.typefaceRegular);
        favorites_tx.setTypeface(NuncheeActivity.typefaceRegular);
        trending_tx.setTypeface(NuncheeActivity.typefaceRegular);
        logout_tx.setTypeface(NuncheeActivity.typefaceRegular);
        myremote_tx.setTypeface(NuncheeActivity.typefaceRegular);
        trending_button = (RelativeLayout) view.findViewById(R.id.trending_button);
        // The trending header opens or closes the trending list.
        trending_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggle_trending(v);
            }
        });

        menu_logout = (LinearLayout) view.findViewById(R.id.menu_logout);
        menu_logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonUtils.logout();
            }
        });

        // Logic for MyRemote sections
        view.findViewById(R.id.relativeLayout_menuRemote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tablets close both drawers and show pairing as a dialog; phones open the pairing
                // screen as its own activity.
                if (activity.IS_TABLET) {
                    mDrawerLayout.closeDrawers();
                    SystemUtils.showDialog(activity, new PairingDialog());
                } else {
                    activity.startActivity(new Intent(activity, PairingCodeActivity.class));
                }
            }
        });

        // Needs trending_listview, so it runs after the lookups above.
        makeMyScrollSmart();  //Scrollview inside another scrollview fix


        // Logic for Favorites sections
        view.findViewById(R.id.relativeLayout_menuFavorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the host's progress indicator, swaps in a new FavoriteFragment and calls
                // selectMenu with "-1", which highlights only a row with that tag and draws every
                // other row unselected.
                activity.showProgress();
                SystemUtils.replaceFragment(activity, R.id.container, "FavoriteFragment", false, null,
                        new FavoriteFragment(), false);
                selectMenu("-1");
                // The drawer fields come from newInstance and may be null, so they are checked
                // before closing.
                if (mDrawerLayout != null && profile_menu != null && mDrawerLayout.isDrawerOpen(profile_menu)) {
                    mDrawerLayout.closeDrawer(profile_menu);
                }
            }
        });

        // Logic for Terminos sections
        view.findViewById(R.id.relativeLayout_terminos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogTerminos(activity).show();
            }
        });

        // Logic for Guide section
        RelativeLayout relativeLayout_guia = (RelativeLayout) view.findViewById(R.id.relativeLayout_guia);
        ((ImageView) relativeLayout_guia.findViewById(R.id.guia_img)).setImageResource(R.drawable.icon_guide);
        TextView guia_tx = ((TextView) relativeLayout_guia.findViewById(R.id.guia_tx));
        guia_tx.setText("Guía");
        guia_tx.setTypeface(NuncheeActivity.typefaceRegular);
        relativeLayout_guia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Guide opens a separate activity rather than a fragment, picking the tablet or
                // phone variant by IS_TABLET.
                if (IS_TABLET) {
                    intent = new Intent(activity, CategoryGuideActivity.class);
                } else {
                    intent = new Intent(activity, CategoryGuidePhoneActivity.class);
                }
                activity.startActivity(intent);
                selectMenu("-1");
                if (mDrawerLayout != null && profile_menu != null && mDrawerLayout.isDrawerOpen(profile_menu)) {
                    mDrawerLayout.closeDrawer(profile_menu);
                }
            }
        });


        // Apply the drawer colors
        setUpUI();

        // Change fonts of section titles
        if (!activity.IS_TABLET) {
            ((TextView) view.findViewById(R.id.textView_title1)).setTypeface(NuncheeActivity.typefaceBold);
            // Only phones give the first section title the bold face and this translucent divider;
            // titles two and three get the same below on every device.
            view.findViewById(R.id.view_title1).setBackgroundColor(Color.parseColor("#C8FFFFFF"));
        }
        ((TextView) view.findViewById(R.id.textView_title2)).setTypeface(NuncheeActivity.typefaceBold);
        view.findViewById(R.id.view_title2).setBackgroundColor(Color.parseColor("#C8FFFFFF"));
        ((TextView) view.findViewById(R.id.textView_title3)).setTypeface(NuncheeActivity.typefaceBold);
        view.findViewById(R.id.view_title3).setBackgroundColor(Color.parseColor("#C8FFFFFF"));

        // Makes the cover image and the diagonal overlay visible; userCallback fills the cover's
        // bitmap later.
        imageView_coverPicture.setVisibility(View.VISIBLE);
        view.findViewById(R.id.imageView_profileDiagonal).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.terminos_tx)).setTypeface(NuncheeActivity.typefaceRegular);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Without a host nothing loads and retryDialog stays null, so requestFailed cannot show a
        // dialog.
        if (activity != null) {

            // Load the user profile information and cover image
            activity.core.users.userFacebook(activity.USER, userCallback);

            // Get the user favorites count
            activity.core.guide.getFavorite(activity.USER, 1, NuncheeCore.ImageTypes.BACKDROP,
                    NuncheeCore.ImageTypes.ICON_DARK, favoriteCallback);
            // Get the user trending channels
            activity.core.trending.trendingChannels(activity.USER,
                    NuncheeCore.ImageTypes.ICON_DARK, 1, NuncheeCore.ImageTypes.BACKDROP, trendingCallback);

            // Loads the menu items
            String date = new DateTime().toString("HH:mm:ss dd-MM-yyyy");
            // The playlist request is stamped with the current local time as hour:minute:second
            // day-month-year; its callback builds the menu rows through setMenu.
            activity.core.guide.getProgramsPlaylist(activity.USER, 0, 1, NuncheeCore.ImageTypes.ICON_DARK,
                    NuncheeCore.ImageTypes.BACKDROP, -1, date, playlistCallback);

            // The first request that fails shows this dialog. Retry repeats the four requests with
            // the same callbacks; Cancel finishes the whole host activity, not just the menu.
            retryDialog = new AlertDialog.Builder(activity)
                    .setMessage("Error en el servidor")
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Rearms the flag so that a failure among the repeated requests shows
                            // the dialog again.
                            menuSectionsLoadedFlag = true;
                            // Load the user profile information and cover image
                            activity.core.users.userFacebook(activity.USER, userCallback);

                            // Get the user favorites count
                            activity.core.guide.getFavorite(activity.USER, 1, NuncheeCore.ImageTypes.BACKDROP,
                                    NuncheeCore.ImageTypes.ICON_DARK, favoriteCallback);
                            // Get the user trending channels
                            activity.core.trending.trendingChannels(activity.USER,
                                    NuncheeCore.ImageTypes.ICON_DARK, 1, NuncheeCore.ImageTypes.BACKDROP, trendingCallback);

                            // Loads the menu items
                            String date = new DateTime().toString("HH:mm:ss dd-MM-yyyy");
                            // Repeats the playlist request with a fresh timestamp.
                            activity.core.guide.getProgramsPlaylist(activity.USER, 0, 1, NuncheeCore.ImageTypes.ICON_DARK,
                                    NuncheeCore.ImageTypes.BACKDROP, -1, date, playlistCallback);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.finish();
                        }
                    })
                    .create();
        }
    }

    /** Shows the retry dialog for the first request that fails since the view, a resume or a retry. */
    private void requestFailed() {
        // isAdded keeps a late failure from showing the dialog once the fragment has left its
        // activity. Example: if the trending and playlist requests both fail, the first callback
        // shows the dialog and clears the flag, and the second only clears it again.
        if (menuSectionsLoadedFlag && retryDialog != null && isAdded()) {
            retryDialog.show();
        }
        menuSectionsLoadedFlag = false;
    }

    /**
     * Fills the profile header: the first and last name joined by a space, a rounded profile
     * picture and a blurred cover.
     */
    private Callback<NuncheeUser> userCallback = new Callback<NuncheeUser>() {
        @Override
        public void success(NuncheeUser data, Response response) {
            // Any status other than OK leaves the header as it was.
            if (data.getStatus().equals("OK")) {
                String profileURL = data.getData().getImage();
                // Also stores the profile image URL in Session.
                Session.setProfileUrl(data.getData().getImage());
                textView_profileName.setText(data.getData().getName() + " " + data.getData().getLastName());

                // White 2 dp border and 8 dp rounded corners on a rectangle, since oval is false.
                Transformation transformation = new RoundedTransformationBuilder()
                        .borderColor(Color.WHITE)
                        .borderWidthDp(2f)
                        .cornerRadiusDp(8f)
                        .oval(false)
                        .build();

                // The logo drawable shows until the profile picture has loaded.
                Picasso.with(activity).load(profileURL).placeholder(getResources().getDrawable(R.drawable.logo_dalnenia_menu)).transform(transformation).into(imageView_profilePicture);
                // The cover URL comes from Session rather than from this response; a null or empty
                // value skips the cover.
                String coverUrl = Session.getCoverUrl(activity);
                if (coverUrl != null && !coverUrl.equalsIgnoreCase("")) {
                    Picasso.with(activity).load(coverUrl).transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Picasso expects a transform that returns a new bitmap to recycle the
                            // source; BlurBuilder returns a blurred copy, so the source is
                            // recycled here.
                            Bitmap aux = BlurBuilder.blur(activity, source, 1.05f);
                            source.recycle();
                            return aux;
                        }

                        @Override
                        public String key() {
                            // Picasso uses this key to cache the transformed result apart from the
                            // raw image.
                            return "blur";
                        }
                    }).into(imageView_coverPicture);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The failure is reported first, so the dialog appears even if the logging below
            // throws.
            requestFailed();
            // getResponse() is null when no HTTP response came back, as with a network error, so
            // the logging catches the NullPointerException.
            try {
                Log.e("MenuFragment", "error url: " + error.getUrl());
                Log.e("MenuFragment", "error: " + error.getResponse().getReason());
                Log.e("MenuFragment", "error status: " + error.getResponse().getStatus());
                Log.e("MenuFragment", "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Adds one row per trending channel to trending_listview_cont, at most 10.
     */
    private Callback<NuncheeTrending> trendingCallback = new Callback<NuncheeTrending>() {
        @Override
        public void success(final NuncheeTrending guide, Response response) {
            Log.e("trendingCallback", "url:" + response.getUrl());
            if (guide.getStatus().equals("OK")) {
                // cant becomes the smaller of the channel count and 10: 4 channels give 4 rows, 25
                // give 10.
                int total = 10;
                int cant = 0;

                if (guide.getData().getChannelsGuide().size() < total)
                    cant = guide.getData().getChannelsGuide().size();
                else
                    cant = total;

                for (int i = 0; i < cant; i++) {

                    // Inflated with no parent, so the layout parameters on the row's root in XML
                    // are not applied before addView.
                    View column = inflater.inflate(R.layout.menu_trending_channel, null);


                    TextView titulo = (TextView) column.findViewById(R.id.menu_tc_title);
                    TextView ranking = (TextView) column.findViewById(R.id.menu_tc_ranking);
                    TextView canal = (TextView) column.findViewById(R.id.menu_tc_channel);

                    titulo.setTypeface(NuncheeActivity.typefaceRegular);
                    ranking.setTypeface(NuncheeActivity.typefaceRegular);
                    canal.setTypeface(NuncheeActivity.typefaceRegular);

                    ImageView img = (ImageView) column.findViewById(R.id.menu_tc_image);
                    AQuery aq = new AQuery(column);
                    ImageOptions ip = new ImageOptions();
                    // AQuery draws the channel icon with rounded corners of 10; a null image URL
                    // leaves the layout's own image.
                    ip.round = 10;

                    if (guide.getData().getChannelsGuide().get(i).getImage() != null)
                        aq.id(img).image(guide.getData().getChannelsGuide().get(i).getImage(), ip);
                    // Ranks are 1-based: i = 0 shows #1 at 16 sp, and the rest show at 14 sp.
                    ranking.setText("#" + Integer.toString(i + 1));
                    if (i == 0)
                        ranking.setTextSize(16);
                    else
                        ranking.setTextSize(14);
                    // Only channels with a schedule get a title, call letters and a click handler;
                    // a row with an empty schedule is still added, without them.
                    if (!(guide.getData().getChannelsGuide().get(i).getSchedule().size() == 0)) {

                        final Program p = guide.getData().getChannelsGuide().get(i).getSchedule().get(0).getProgram();
                        titulo.setText(p.getName());
                        // Falls back to the schedule item's original title when the program name
                        // is empty.
                        if (titulo.getText().equals(""))
                            titulo.setText(guide.getData().getChannelsGuide().get(i).getSchedule().get(0).getOriginalTitle());
                        canal.setText(guide.getData().getChannelsGuide().get(i).getCallLetter());

                        column.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preview screen reads the program from Session, so it is
                                // stored before the activity starts.
                                Session.setPreviewFullPhoneProgram(p);
                                Intent intent;
                                if (activity.IS_TABLET) {
                                    intent = new Intent(activity, PreviewFullTabletActivity.class);
                                } else {
                                    intent = new Intent(activity, PreviewFullPhoneActivity.class);
                                }
                                intent.putExtra("base_url", "http://backend.example/nunchee/api/1.0");
                                activity.startActivity(intent);
                            }
                        });
                    }
                    trending_listview_cont.addView(column);
                }
                // With flag false the icons keep their own colors, while the text and plain views
                // take the drawer colors.
                setUpUI(trending_listview_cont, false);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            requestFailed();
        }
    };

    /**
     * The response itself is not read; changeFavorite fetches the favorites again and sets the
     * count from that second reply.
     */
    private Callback<NuncheeGuide> favoriteCallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            try {
                changeFavorite();
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void failure(RetrofitError error) {
            requestFailed();
            try {
                Log.e("MenuFragment", "error url: " + error.getUrl());
                Log.e("MenuFragment", "error: " + error.getResponse().getReason());
                Log.e("MenuFragment", "error status: " + error.getResponse().getStatus());
                Log.e("MenuFragment", "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This reply is checked on getMessage(), where the other callbacks check getStatus(). The raw
     * cast needs getPlaylists() to return an ArrayList at runtime.
     */
    private Callback<NuncheeGuide> playlistCallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            if (nuncheeGuide.getMessage().equals("OK")) {
                setMenu((ArrayList) nuncheeGuide.getData().getPlaylists());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            requestFailed();
        }
    };

    /**
     * Requests the favorites again and writes the list size followed by " programas favoritos";
     * for example, 12 favorites show as "12 programas favoritos". A failure here also goes to
     * requestFailed.
     */
    public void changeFavorite() {
        activity.core.guide.getFavorite(activity.USER, 1, NuncheeCore.ImageTypes.BACKDROP,
                NuncheeCore.ImageTypes.ICON_DARK, new Callback<NuncheeGuide>() {
                    @Override
                    public void success(NuncheeGuide nuncheeGuide, Response response) {
                        try {
                            // A NullPointerException while reading the reply leaves the old text
                            // in place.
                            favorites.setText(String.valueOf(nuncheeGuide.getData().getFavorites().size()) + " programas favoritos");
                        } catch (NullPointerException e) {
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        requestFailed();
                        try {
                            Log.e("MenuFragment", "error url: " + error.getUrl());
                            Log.e("MenuFragment", "error: " + error.getResponse().getReason());
                            Log.e("MenuFragment", "error status: " + error.getResponse().getStatus());
                            Log.e("MenuFragment", "error message: " + error.getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adjusts the shown count without a server call: the sum extra, false when absent, chooses +1
     * or -1.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean sum = intent.getBooleanExtra("sum", false);
            Log.d("MenuFragment", "Got message: " + sum);
            // Recovers the number by stripping the suffix that changeFavorite writes, so "7
            // programas favoritos" with sum true becomes "8 programas favoritos". parseInt throws
            // NumberFormatException unless the remaining text is an integer.
            String temp = favorites.getText().toString().replace(" programas favoritos", "");
            int i;
            if (sum) {
                i = Integer.parseInt(temp);
                i++;
            } else {
                i = Integer.parseInt(temp);
                i--;
            }
            favorites.setText(String.valueOf(i) + " programas favoritos");
        }
    };


    /**
     * While a finger is down on the trending list, every ScrollView above it is told not to
     * intercept, so the inner list scrolls instead of the outer drawer.
     */
    private void makeMyScrollSmart() {
        //Scrollview inside another scrollview fix
        trending_listview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestDisallowParentInterceptTouchEvent(v, true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    requestDisallowParentInterceptTouchEvent(v, false);
                }
                // Returning false leaves the touch to the list's own scrolling.
                return false;
            }
        });
    }

    /**
     * Walks up from v until the parent is no longer a View, which happens at the view root, and
     * passes the flag to each ScrollView on the way; other ancestors are skipped.
     */
    private void requestDisallowParentInterceptTouchEvent(View v, Boolean flag) {
        while (v.getParent() != null && v.getParent() instanceof View) {
            if (v.getParent() instanceof ScrollView) {
                v.getParent().requestDisallowInterceptTouchEvent(flag);
            }
            v = (View) v.getParent();
        }
    }


    /**
     * A height above 0 means the list is open or partly open, so it collapses; otherwise it
     * expands. The icon changes at once, the animation follows, and moving makes a tap during the
     * animation do nothing.
     */
    public void toggle_trending(View v) {
        if (trending_listview.getHeight() > 0) {
            if (!moving) {
                collapse();
                menu_close_trending.setImageResource(R.drawable.mas);
            }
        } else {
            if (!moving) {
                expand();
                menu_close_trending.setImageResource(R.drawable.menos);
            }
        }
    }

    /**
     * Closes the trending list in steps. Each call cuts the layout height by 20 px and schedules
     * itself again 5 ms later, until the measured height is 0; that last call clears moving and
     * drops the trending highlight.
     */
    private void collapse() {
        if (trending_listview.getHeight() > 0) {
            moving = true;
            // New LinearLayout params with full width replace the old ones, so only the height
            // carries over. Example: a height of 60 steps through 40, 20 and 0.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (trending_listview.getLayoutParams().height - 20));
            trending_listview.setLayoutParams(lp);

            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread; the layout change has to go back to the UI
                    // thread. A detached fragment has no activity, and its animation ends here.
                    Activity host = getActivity();
                    if (host != null) host.runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            collapse();
                        }
                    });
                }
            };
            // Each step creates its own Timer and schedules a single run.
            Timer t = new Timer();
            t.schedule(tt, 5);
        } else {
            moving = false;
            selected_trending.setVisibility(View.INVISIBLE);
            // Color 0 is a fully transparent background; setUpUI then restores the unselected
            // colors of the button's contents.
            trending_button.setBackgroundColor(0);
            setUpUI(trending_button, true);
        }
    }

    /**
     * Opens the list in the same 20 px, 5 ms steps until its measured height reaches that of its
     * content, trending_listview_cont, and then highlights the trending button with the selected
     * colors.
     */
    private void expand() {
        if (trending_listview.getHeight() < trending_listview_cont.getHeight()) {

            // Example: with content 45 px tall the height goes 20, 40, 60, and the first call that
            // finds the measured height at least 45 ends the animation.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, trending_listview.getLayoutParams().height + 20);
            trending_listview.setLayoutParams(lp);
            moving = true;
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // As in collapse, a detached fragment has no activity, and the steps stop.
                    Activity host = getActivity();
                    if (host != null) host.runOnUiThread(new Runnable() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            expand();
                        }
                    });
                }
            };
            Timer t = new Timer();
            t.schedule(tt, 5);
        } else {
            // Posted so the scroll runs after the new height is laid out, moving the drawer to its
            // bottom.
            scroll_parent.post(new Runnable() {
                public void run() {
                    scroll_parent.fullScroll(View.FOCUS_DOWN);
                }
            });
            selected_trending.setVisibility(View.VISIBLE);
            selected_trending.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelectedDecoration()));
            trending_button.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelected()));
            ImageView trending_mas = ((ImageView) trending_button.findViewById(R.id.menu_close_trending));
            trending_mas.setColorFilter(Color.parseColor(activity.core.getDrawerColorIconSelected()));
            ImageView trending_icon = ((ImageView) trending_button.findViewById(R.id.img_trending));
            trending_icon.setColorFilter(Color.parseColor(activity.core.getDrawerColorIconSelected()));
            TextView trending_text = ((TextView) trending_button.findViewById(R.id.trending_tx));
            trending_text.setTextColor(Color.parseColor(activity.core.getDrawerColorTextSelected()));
            // The tag " -1" is passed so every playlist row with another tag is drawn unselected
            // while trending is highlighted.
            selectMenu(" -1");
            // moving is cleared only here and in collapse's last step, which lets toggle_trending
            // act again.
            moving = false;

        }
    }


    /**
     * Highlights each row of sec_categories whose tag equals tag exactly, case included, with the
     * selected background, icon and text colors and its marker. Every other row is restyled by
     * setUpUI, given a transparent background and has its marker hidden. Every child needs a
     * non-null tag and a selected_menuItem view, or this throws.
     */
    final void selectMenu(String tag) {
        for (int i = 0; i < sec_categories.getChildCount(); i++) {
            View v = sec_categories.getChildAt(i);
            View select = v.findViewById(R.id.selected_menuItem);
            if (sec_categories.getChildAt(i).getTag().equals(tag)) {
                v.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelected()));
                ImageView icon_rl3 = ((ImageView) v.findViewById(R.id.icon_menuItem));
                icon_rl3.setColorFilter(Color.parseColor(activity.core.getDrawerColorIconSelected()));
                TextView cat_tx = ((TextView) v.findViewById(R.id.textView_itemTitle));
                cat_tx.setTextColor(Color.parseColor(activity.core.getDrawerColorTextSelected()));
                select.setVisibility(View.VISIBLE);
            } else {
                setUpUI(v, true);
                v.setBackgroundColor(0);
                select.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the playlist rows. It first prepares one click listener per playlist; then phones get
     * a row for every playlist from index 1 on, and tablets get a single Inicio row that opens
     * playlist 0.
     */
    public void setMenu(final ArrayList<PlayList> playLists) {


        // clickListener.get(j) belongs to playLists.get(j), and the row loop below relies on that
        // index match.
        ArrayList<View.OnClickListener> clickListener = new ArrayList<>();
        for (int j = 0; j < playLists.size(); j++) {
            // One TabletHomeFragment per playlist is made up front and reused for every click on
            // its row; phones build a new PhoneHomeFragment on each click from the playlist order.
            final TabletHomeFragment tabletHomeFragment = new TabletHomeFragment();
            final int finalJ = j;
            clickListener.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int containerViewId = R.id.container;
                    // Without a connection the click only shows a toast; nothing is replaced or
                    // selected.
                    if (SystemUtils.checkInternetConnection(activity)) {
                        if (IS_TABLET) {
                            activity.showProgress();
                            SystemUtils.replaceFragment(activity, containerViewId, "HomeFragment", false, null,
                                    tabletHomeFragment, false);
                            // On tablets the fragment is tagged HomeFragment, and on phones the
                            // tag is the playlist name.
                            selectMenu(playLists.get(finalJ).getName());
                        } else {
                            activity.showProgress();
                            SystemUtils.replaceFragment(activity, containerViewId, playLists.get(finalJ).getName(), false, null,
                                    PhoneHomeFragment.newInstance(playLists.get(finalJ).getOrder()), false);
                            selectMenu(playLists.get(finalJ).getName());

                        }
                        if (mDrawerLayout != null && profile_menu != null && mDrawerLayout.isDrawerOpen(profile_menu)) {
                            mDrawerLayout.closeDrawer(profile_menu);
                        }

                    } else {
                        Toast.makeText(activity, "Revise su conexión a Internet", Toast.LENGTH_SHORT).show();
                    }


                }
            });


        }


        // Starts at 1 because on phones playlist 0 gets no row. Example: three playlists on a
        // phone give rows for playlists 1 and 2 at positions 0 and 1; with one playlist or none
        // the loop adds nothing.
        for (int j = 1; j < playLists.size(); j++) {

            catview = inflater.inflate(R.layout.menu_trending, container, false);

            if (!IS_TABLET) {

                ImageView icon_rl = ((ImageView) catview.findViewById(R.id.icon_menuItem));
                // A tint of "transparent" hides the row icons altogether.
                if (activity.core.getDrawerColorIconTint().equals("transparent"))
                    icon_rl.setVisibility(View.GONE);
                else {
                    if (playLists.get(j).getImage() != null) {
                        Picasso.with(activity)
                                .load(playLists.get(j).getImage())
                                .fit()
                                .centerInside()
                                .into(icon_rl);
                    } else {
                        // Without an image URL, the placeholder drawable named by core is looked
                        // up by name in this package.
                        int r_id = getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
                        AQuery aq32 = new AQuery(activity);
                        aq32.id(icon_rl).image(r_id);
                    }


                }

                ((TextView) catview.findViewById(R.id.textView_itemTitle)).setText(playLists.get(j).getName());
                ((TextView) catview.findViewById(R.id.textView_itemTitle)).setTypeface(NuncheeActivity.typefaceRegular);
                // The tag is the playlist name, which selectMenu matches and which this row's
                // click passes to it.
                catview.setTag(playLists.get(j).getName());
                catview.setOnClickListener(clickListener.get(j));
                // Inserting at j - 1 keeps the rows in playlist order ahead of any views
                // sec_categories already holds.
                sec_categories.addView(catview, j - 1);
            } else {
                ImageView icon_rl = ((ImageView) catview.findViewById(R.id.icon_menuItem));
                if (activity.core.getDrawerColorIconTint().equals("transparent"))
                    icon_rl.setVisibility(View.GONE);
                else {
                    AQuery aq32 = new AQuery(activity);
                    aq32.id(icon_rl).image(R.drawable.inicio_vivo);
                }
                ((TextView) catview.findViewById(R.id.textView_itemTitle)).setText("Inicio");
                ((TextView) catview.findViewById(R.id.textView_itemTitle)).setTypeface(NuncheeActivity.typefaceRegular);
                // Tagged with playlist 0's name, drawn selected from the start and wired to
                // playlist 0's listener.
                catview.setTag(playLists.get(0).getName());
                View select = catview.findViewById(R.id.selected_menuItem);
                catview.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelected()));
                select.setVisibility(View.VISIBLE);
                catview.setOnClickListener(clickListener.get(0));
                sec_categories.addView(catview, 0);
                // Setting j to the size ends the loop after this single row, so tablets show only
                // Inicio here.
                j = playLists.size();
            }
        }

        // Flag true: icons in the rows get the drawer tint, or are hidden when it is
        // "transparent".
        setUpUI(sec_categories, true);
        if (playLists.size() > 1) {
            // On phones child 0 is playlist 1's row, so the click below reselects it and opens its
            // screen; on tablets child 0 is Inicio, whose click selects playlist 0's tag. With one
            // playlist or none, nothing is selected or clicked.
            selectMenu(playLists.get(1).getName()); //Always select something
            // The first entry's home screen fills the container at start.
            sec_categories.getChildAt(0).performClick();
        }
        // Set even when no row was added.
        IS_MENU_READY = true;
    }

    /**
     * Colors the whole drawer: each direct child of scroll_parent that is a non-empty ViewGroup
     * goes to setUpUI(View, int), which recurses through it, and loose TextViews and ImageViews
     * are handled here, leaving out the profile and cover images.
     */
    public void setUpUI() {
        int cont = 0;

        for (int i = 0; i < scroll_parent.getChildCount(); i++) {
            View view = scroll_parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                if (((ViewGroup) view).getChildCount() > 0)
                    setUpUI(view, cont++);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.parseColor(activity.core.getDrawerColorText()));
            } else if (view instanceof ImageView && view.getId() != R.id.imageView_profilePicture && view.getId() != R.id.imageView_coverPicture) {
                // A tint of "transparent" hides the icon instead of tinting it.
                if (!activity.core.getDrawerColorIconTint().equals("transparent")) {
                    ((ImageView) view).setColorFilter(Color.parseColor(activity.core.getDrawerColorIconTint()));
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Colors one subtree. Text directly inside view gets the normal drawer text color, while
     * deeper text, handled by setUpUI(View, int, boolean), gets the selected text color;
     * ImageViews change only when flag is true.
     */
    public void setUpUI(View view, boolean flag) {
        int cont = 0;

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View view2 = ((ViewGroup) view).getChildAt(i);
                if (view2 instanceof ViewGroup) {
                    // Empty groups are skipped.
                    if (((ViewGroup) view2).getChildCount() > 0)
                        setUpUI(view2, cont++, flag);
                } else if (view2 instanceof TextView) {
                    ((TextView) view2).setTextColor(Color.parseColor(activity.core.getDrawerColorText()));
                } else if (view2 instanceof ImageView && flag) {

                    if (!activity.core.getDrawerColorIconTint().equals("transparent")) {
                        ((ImageView) view2).setColorFilter(Color.parseColor(activity.core.getDrawerColorIconTint()));
                    } else {
                        view2.setVisibility(View.GONE);
                    }
                }
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor(activity.core.getDrawerColorText()));
        } else if (view instanceof ImageView && flag) {

            ((ImageView) view).setColorFilter(Color.parseColor(activity.core.getDrawerColorIconTint()));
        }
    }

    /**
     * Recursive pass used by setUpUI(): all text takes the selected text color, images other than
     * the profile and cover are tinted or hidden, and every other plain view is colored as below.
     */
    public void setUpUI(View view, int cont) {

        if (view instanceof ViewGroup) {
            if (((ViewGroup) view).getChildCount() > 0) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View view2 = ((ViewGroup) view).getChildAt(i);
                    if (view2 instanceof ViewGroup) {
                        setUpUI(view2, cont++);
                    } else if (view2 instanceof TextView) {
                        ((TextView) view2).setTextColor(Color.parseColor(activity.core.getDrawerColorTextSelected()));
                    } else if (view2 instanceof ImageView) {
                        if (view2.getId() != R.id.imageView_profilePicture && view2.getId() != R.id.imageView_coverPicture) {
                            if (!activity.core.getDrawerColorIconTint().equals("transparent"))
                                ((ImageView) view2).setColorFilter(Color.parseColor(activity.core.getDrawerColorIconTint()));
                            else
                                view2.setVisibility(View.GONE);
                        }
                    } else if (view2.getTag() != null && view2.getTag().toString().compareToIgnoreCase("decorator") == 0) {
                        // A tag of "decorator", compared ignoring case, marks the selected-state
                        // accent; every other plain view is colored as a divider.
                        view2.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelectedDecoration()));
                    } else {
                        view2.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorDivider()));
                    }
                }
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor(activity.core.getDrawerColorTextSelected()));
        } else if (view instanceof ImageView) {
            if (view.getId() != R.id.imageView_profilePicture && view.getId() != R.id.imageView_coverPicture) {
                ((ImageView) view).setColorFilter(Color.parseColor(activity.core.getDrawerColorIconTint()));
            }
        } else if (view.getTag() != null && view.getTag().toString().compareToIgnoreCase("decorator") == 0) {
            view.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelectedDecoration()));
        } else {
            view.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorDivider()));
        }
    }

    /**
     * Same walk as setUpUI(View, int), except that images are touched only when flag is true and
     * the profile and cover images are not left out.
     */
    public void setUpUI(View view, int cont, boolean flag) {
        if (view instanceof ViewGroup) {
            if (((ViewGroup) view).getChildCount() > 0) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View view2 = ((ViewGroup) view).getChildAt(i);
                    if (view2 instanceof ViewGroup) {
                        setUpUI(view2, cont++, flag);
                    } else if (view2 instanceof TextView) {
                        ((TextView) view2).setTextColor(Color.parseColor(activity.core.getDrawerColorTextSelected()));
                    } else if (view2 instanceof ImageView) {
                        if (flag) {
                            if (!activity.core.getDrawerColorIconTint().equals("transparent")) {
                                ((ImageView) view2).setColorFilter(Color.parseColor(activity.core.getDrawerColorIconTint()));
                            } else {
                                view2.setVisibility(View.GONE);
                            }
                        }
                    } else if (view2.getTag() != null && view2.getTag().toString().compareToIgnoreCase("decorator") == 0) {
                        view2.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelectedDecoration()));
                    } else {
                        view2.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorDivider()));
                    }
                }
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor(activity.core.getDrawerColorTextSelected()));
        } else if (view instanceof ImageView) {
            if (flag) {
                ((ImageView) view).setColorFilter(Color.parseColor(activity.core.getDrawerColorIconTint()));
            }
        } else if (view.getTag() != null && view.getTag().toString().compareToIgnoreCase("decorator") == 0) {
            view.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorSelectedDecoration()));
        } else {
            view.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorDivider()));
        }
    }

    /**
     * Rearms the retry dialog for the next failure and asks the last row setMenu added, if there
     * is one, for a new layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        menuSectionsLoadedFlag = true;
        if (catview != null)
            catview.requestLayout();
    }
}
