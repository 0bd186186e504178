/*
 * Shows the full preview of one program: its backdrop, title, schedule and channel, plus three
 * expandable sections for Twitter, polls and trivia, each hosting a fragment. onCreate takes the
 * program from Session, binds the views and the toolbar, then calls loadContent, which fetches the
 * program details and the trivia and poll lists. Sections with no data are hidden,
 * setupTriviasTwitterAndQuestions lays out the rest, and initData fills texts, images and
 * fragments. Tapping a section animates its title to the top, lifts the header and pushes the
 * other sections down. A header tap or back runs the reverse from saved positions and returns to
 * INICIO.
 */
package com.dalnenia.android.movistartv;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalnenia.android.movistartv.fragments.PhoneHomeFragment;
import com.dalnenia.android.movistartv.fragments.TwitterFragment;
import com.dalnenia.android.movistartv.fragments.polls.PollFragment;
import com.dalnenia.android.movistartv.fragments.trivia.TriviaMaxFragment;
import com.dalnenia.android.movistartv.interfaces.OnDataReady;
import com.dalnenia.android.movistartv.utils.BlurBuilder;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.video.Video;
import com.dalnenia.android.nuncheecore.models.guide.video.Video_;
import com.dalnenia.nunchee.loadingmodule.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Vista que tiene la previsualización completa del programa
 * con las secciones de Twitter, encuestas y trivias.
 */


public class PreviewFullPhoneActivity extends NuncheeConfigActivity {

    /**
     * INICIO means no section is expanded; TWITTER, ENCUESTAS and TRIVIA name the section that is
     * open. headerbutton_listener switches on this value to pick which closing animation to play,
     * so each opening listener must set the matching constant.
     */
    private enum States {INICIO, TWITTER, ENCUESTAS, TRIVIA};
    /**
     * Set by the three opening listeners as soon as their animations start, and put back to INICIO
     * by toggleFragments(null). onBackPressed reads it to decide between leaving the activity and
     * closing the open section.
     */
    private States currentState;

    /**
     * Milliseconds used by every ValueAnimator, the fade animations and the per-tap
     * AlphaAnimation. Opening and closing both read it, so changing it keeps the two directions
     * matched.
     */
    private int duration = 500;
    /**
     * Read from the "video" extra in onCreate; Bundle.getBoolean yields false when the key is
     * absent.
     */
    private boolean video = false;
    /**
     * When true, loadContent asks for the program's next episode instead of the program itself,
     * and initData takes the backdrop from the program's own image instead of requesting one.
     */
    private boolean is_getProgramNextEpisode = false;


    // fragmentos importantes
    private TwitterFragment tw;
    /**
     * Created in initData when trivias exist and created again on every trivias tap. onDataReady
     * compares incoming fragments against this reference, so the latest instance is the one whose
     * counts update the subtitle.
     */
    private TriviaMaxFragment triviaFragment;
    /**
     * Created in initData only when noPolls is false at that moment; onDataReady compares against
     * it to update the polls subtitle.
     */
    private PollFragment pollFragment;
    /**
     * Filled by initData in the order Twitter, then trivia if present, then polls if present;
     * toggleFragments walks this list to show one fragment and hide the others.
     * triviasbutton_listener overwrites index 1, the slot that follows the Twitter fragment.
     */
    private ArrayList<Fragment> allFragments = new ArrayList<>(3);

    // Program que representa toda la información
    private Program p;

    // alpha animations
    private AlphaAnimation fadeIn;
    /**
     * Shared instances started on several views at once. fadeOut hides the title, buttons and
     * header elements when a section opens. fadeIn is combined with a translation for the opened
     * layer. Both wait 100 ms before starting and keep their end state through setFillAfter.
     */
    private AlphaAnimation fadeOut;

    // Posiciones originales de los textos antes de subirlos
    private float twitter_text_prevfull_phoneY_ABS;
    /**
     * Each value is the text's Y captured just before its section opens. The closing animation
     * adds 0 up to this amount to the current Y. For example, a text at 420 px moves to 0 when
     * opened, and on close the animator runs 0 to 420, returning it to 420.
     */
    private float encuestas_text_prevfull_phoneY_ABS;
    private float trivias_text_prevfull_phoneY_ABS;

    // objetos del layout
    private RelativeLayout rootLayout;
    private RelativeLayout container_layout;
    private ImageView channel_previewFull;
    private ImageView image_prevfull_phone;
    private View imageGradient;
    private View trivias_button_prevfull_phone;
    private View encuestas_button_prevfull_phone;
    private View twitter_button_prevfull_phone;
    private ImageView twitter_more_minus;
    private ImageView poll_more_minus;
    private ImageView trivias_more_minus;
    private RelativeLayout twitter_text_prevfull_phone;
    private RelativeLayout trivias_text_prevfull_phone;
    private RelativeLayout encuestas_text_prevfull_phone;
    private TextView encuestas_title_prevfull_phone;
    private TextView encuestas_subtitle_prevfull_phone;
    private TextView trivias_title_prevfull_phone;
    private TextView trivias_subtitle_prevfull_phone;
    private RelativeLayout header_elements;
    private RelativeLayout header;
    private RelativeLayout layer_twitter;
    private RelativeLayout layer_trivias;
    private RelativeLayout layer_encuestas;
    private RelativeLayout layer_content;
    private RelativeLayout noConnectionLayout;
    private Button    noConnectionButton;
    private TextView  noConnectionTitle;
    private TextView  noConnectionSubtitle;
    private TextView  description;
    private TextView  program_prevfull_phone;
    private TextView  category_previewFull;
    /**
     * Taken from the remember status in the getProgram response just before initData runs.
     */
    private boolean isRemembered;
    private Toolbar toolbar;
    private RelativeLayout toolbarDefault;
    /**
     * Holds this activity so anonymous callbacks can pass it to Picasso, SystemUtils and
     * BlurBuilder.
     */
    private Context context;
    /**
     * Replaced by a new instance on each loadContent call and on each header tap in INICIO. The
     * handler and the network callbacks dismiss whatever instance the field holds when they run.
     */
    private LoadingDialog loadingDialog;

    /**
     * Counts finished loads in the getProgram path: one for the program itself, one for the trivia
     * list and one for the poll list. Each is counted whether it succeeded or failed.
     */
    private int totalLoaded = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so every
     * check runs there one at a time. Each load bumps totalLoaded and sends an empty message. At
     * counts 1 and 2 nothing happens; at 3 the dialog is dismissed and the counter goes back to 0
     * for a later retry. If loadingDialog is null, the count is left as it is.
     */
    private Handler triviasAndQuestionsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (totalLoaded >= 3 && loadingDialog != null ){
                loadingDialog.dismiss();
                totalLoaded = 0;
            }
        }
    };

    /**
     * Se encarga de administrar los botones preferidos, like, records
     */

    private View.OnClickListener btnListener = new View.OnClickListener() {

        // Dispatches by view id. Ids other than the three bar buttons fall through the switch and
        // do nothing.
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.favorito_bar:
                    // Each action first calls bu.begin with the tapped button and then runs the
                    // matching action. Favorite and like receive USER, and like also receives the
                    // fragment manager.
                    bu.begin(favorito_bar).favorite(USER);
                    break;

                case R.id.recordar_bar:
                    bu.begin(recordar_bar).remind();
                    break;

                case R.id.like_bar:
                    bu.begin(like_bar).like(USER, getSupportFragmentManager());
                    // Raises the static flag on PhoneHomeFragment after a like; favorite and
                    // remind leave it untouched.
                    PhoneHomeFragment.hasChanged = true;
                    break;
            }
        }
    };


    private ActionBar actionBar;
    private ImageButton favorito_bar;
    private ButtonUtils bu;
    private ImageButton like_bar;
    private ImageButton recordar_bar;

    /**
     * On create y todo lo de carga del UI va aquí.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_full_phone);
        // Recibir los parámetros de la vista
        Bundle b = getIntent().getExtras();
        context = this;
        actionBar = getSupportActionBar();
        // Extras are optional; without them both flags keep their default of false and the normal
        // getProgram path runs.
        if (b != null) {
            video = b.getBoolean("video");
            is_getProgramNextEpisode = b.getBoolean("is_getProgramNextEpisode");
        }

        // Seteando botones...
        bu = new ButtonUtils(this);

        // Inicializando el fade in y el fade out
        fadeIn = new AlphaAnimation(0, 1);
        // fadeIn runs alpha 0 to 1 over duration after a 100 ms offset and holds the final frame.
        // fadeOut below mirrors it from 1 to 0.
        fadeIn.setDuration(duration);
        fadeIn.setStartOffset(100);
        fadeIn.setFillAfter(true);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(duration);
        fadeOut.setStartOffset(100);
        fadeOut.setFillAfter(true);

        // Setear el estado por defecto en inicio
        currentState = States.INICIO;

        // Obtener el objeto programa
        p = Session.getPreviewFullPhoneProgram();

        // Without a program there is nothing to show. finish() does not stop onCreate by itself,
        // so the return skips all view binding and network calls.
        if (p == null) {
            finish();
            return;
        }
        // LLamada de add program view
        core.guide.addProgramView(USER, p.getIdProgram(), new Callback<NuncheeGuide>() {
            // Reports the view without waiting for the result. A success only logs when the status
            // is OK and the save flag is set, and a failure is ignored, so the screen loads either
            // way.
            @Override
            public void success(NuncheeGuide nuncheeGuide, Response response) {
                if (nuncheeGuide.getStatus().equals("OK")) {
                    if (nuncheeGuide.getData().isSave()) {
                        Log.e("addProgramView", "SEND");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

        // Seteo de los objetos
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        container_layout = (RelativeLayout) findViewById(R.id.container_layout);
        image_prevfull_phone = (ImageView) findViewById(R.id.image_prevfull_phone);

        header = (RelativeLayout) findViewById(R.id.header_prevfull_phone);
        header.setOnClickListener(headerbutton_listener);

        layer_content = (RelativeLayout) findViewById(R.id.layer_content);

        layer_twitter = (RelativeLayout) findViewById(R.id.layer_twitter);
        // All three section layers get the same height, computed by calcSizeH from 70; the
        // fragment for each section is placed in its layer.
        layer_twitter.getLayoutParams().height = calcSizeH(70);

        layer_encuestas = (RelativeLayout) findViewById(R.id.layer_encuestas);
        layer_encuestas.getLayoutParams().height = calcSizeH(70);

        layer_trivias = (RelativeLayout) findViewById(R.id.layer_trivias);
        layer_trivias.getLayoutParams().height = calcSizeH(70);

        header_elements = (RelativeLayout) findViewById(R.id.header_elements);

        trivias_button_prevfull_phone = findViewById(R.id.trivias_button_prevfull_phone);

        encuestas_button_prevfull_phone = findViewById(R.id.encuestas_button_prevfull_phone);

        twitter_button_prevfull_phone = findViewById(R.id.twitter_button_prevfull_phone);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarDefault = (RelativeLayout) findViewById(R.id.toolbar_default);

        // Textviews...
        encuestas_title_prevfull_phone = (TextView) findViewById(R.id.encuestas_title_prevfull_phone);
        encuestas_subtitle_prevfull_phone = (TextView) findViewById(R.id.encuestas_subtitle_prevfull_phone);

        trivias_title_prevfull_phone = (TextView) findViewById(R.id.trivias_title_prevfull_phone);
        trivias_subtitle_prevfull_phone = (TextView) findViewById(R.id.trivias_subtitle_prevfull_phone);

        encuestas_title_prevfull_phone.setTypeface(typefaceBold);
        trivias_title_prevfull_phone.setTypeface(typefaceBold);
        encuestas_subtitle_prevfull_phone.setTypeface(typefaceRegular);
        trivias_subtitle_prevfull_phone.setTypeface(typefaceRegular);

        channel_previewFull = (ImageView) findViewById(R.id.channel_previewFull);
        imageGradient = findViewById(R.id.backdrop_image_gradient);



        twitter_text_prevfull_phone = (RelativeLayout) findViewById(R.id.twitter_text_prevfull_phone);
        encuestas_text_prevfull_phone = (RelativeLayout) findViewById(R.id.encuestas_text_prevfull_phone);
        trivias_text_prevfull_phone = (RelativeLayout) findViewById(R.id.trivias_text_prevfull_phone);

        // The section texts are the tap targets that open a section. fadeOutListener later swaps
        // them to headerbutton_listener, and bla swaps them back when a section closes.
        twitter_text_prevfull_phone.setOnClickListener(twitterbutton_listener);
        // The three section buttons share a height computed by calcSizeH from 14. Their Y values
        // feed the text placement in setupTriviasTwitterAndQuestions and the slide offsets in the
        // opening listeners.
        trivias_button_prevfull_phone.getLayoutParams().height = calcSizeH(14);
        trivias_text_prevfull_phone.setOnClickListener(triviasbutton_listener);

        encuestas_button_prevfull_phone.getLayoutParams().height = calcSizeH(14);
        encuestas_text_prevfull_phone.setOnClickListener(encuestasbutton_listener);

        twitter_button_prevfull_phone.getLayoutParams().height = calcSizeH(14);

        container_layout = (RelativeLayout) findViewById(R.id.container_layout);
        twitter_more_minus = (ImageView) findViewById(R.id.twitter_more_minus);
        poll_more_minus = (ImageView) findViewById(R.id.poll_more_minus);
        trivias_more_minus = (ImageView) findViewById(R.id.trivias_more_minus);

        noConnectionLayout = (RelativeLayout) findViewById(R.id.no_connection_layout);
        noConnectionButton = (Button) findViewById(R.id.no_connection_button);
        noConnectionSubtitle = (TextView) findViewById(R.id.no_connection_subtitle);
        noConnectionTitle = (TextView) findViewById(R.id.no_connection_title);
        noConnectionTitle.setTypeface(typefaceBold);
        noConnectionSubtitle.setTypeface(typefaceRegular);
        noConnectionButton.setTypeface(typefaceRegular);
        // Retry reruns loadContent, which shows a new loading dialog and repeats every request
        // from the start.
        noConnectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });


        description = (TextView) findViewById(R.id.description_text_prevfull_phone);
        program_prevfull_phone = (TextView) findViewById(R.id.program_prevfull_phone);
        category_previewFull = (TextView) findViewById(R.id.category_previewFull);
        description.setTypeface(typefaceRegular);
        program_prevfull_phone.setTypeface(typefaceBold);
        category_previewFull.setTypeface(typefaceBold);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        // headerbutton_listener reapplies this same tint whenever the icons go back to icon_more.
        twitter_more_minus.setColorFilter(Color.parseColor(core.getMinusMoreIconColor()));
        poll_more_minus.setColorFilter(Color.parseColor(core.getMinusMoreIconColor()));
        trivias_more_minus.setColorFilter(Color.parseColor(core.getMinusMoreIconColor()));

        // Placeholders are set before any request starts. inflateToolbarAsActionBar must run
        // before loadContent because it assigns favorito_bar, like_bar and recordar_bar, which
        // initData and bla use. It also reads container_layout and rootLayout, which are bound
        // above.
        setUpUI();
        // Inflar y poner el actionbar...
        inflateToolbarAsActionBar();

        // Seteando los datos....
        loadContent();
    }

    /**
     * Estas variables ayudan con la división del extra espacio cuando no hay twitter, trivias o encuestas
     */
    private boolean noTwitter;
    /**
     * The flags default to false. noTwitter is set in the getProgram callbacks; noTrivias and
     * noPolls are set by their own callbacks, so until those arrive every layout pass treats
     * trivia and polls as present. invisibleSections is recounted from the flags on each layout
     * pass, and headerOffset follows from it.
     */
    private boolean noTrivias;
    private boolean noPolls;
    private int invisibleSections;
    private int headerOffset;

    private void loadContent(){
        // The dialog cannot be cancelled by the user. It is closed by the handler after three
        // loads, or directly by the error and next-episode paths.
        loadingDialog = LoadingDialog.newInstance(getResources(), R.drawable.cargando);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), LoadingDialog.TAG);



        // Consumir el servicio para obtener la información correspondiente a la información
        // del programa

        String currentDate = (new DateTime()).toString("HH:mm:ss dd-MM-yyyy");
        // currentDate holds the hour, minute and second, then the day, month and four-digit year.
        // Only the next-episode request uses it.
        if (is_getProgramNextEpisode) {
            core.guide.getProgramNextEpisode(USER, currentDate, 1, NuncheeCore.ImageTypes.ICON_LIGHT,
                    NuncheeCore.ImageTypes.BACKDROP_BIG, p.getIdProgram(), new
                    Callback<NuncheeGuide>() {
                        @Override
                        public void success(NuncheeGuide nuncheeGuide, Response response) {
                            Log.e("getProgramNextEpisode", " url: " + response.getUrl());
                            if (nuncheeGuide.getStatus().equals("OK")) {
                                // La información fue obtenida, ahora seteamos
                                p = nuncheeGuide.getData().getPrograms().get(0);
                                initData();
                            }
                            // These lines run whatever the status was, so the content is shown and
                            // the dialog closes even when initData was skipped.
                            container_layout.setVisibility(View.VISIBLE);
                            noConnectionLayout.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any exception while switching to the error layout is swallowed.
                            try {
                                container_layout.setVisibility(View.GONE);
                                noConnectionLayout.setVisibility(View.VISIBLE);
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                // pass
                            }
                        }
                    });
        }
        else {

            // The session program's hashtag list decides between the two branches; the branches
            // make the same requests and differ only in noTwitter.
            if (p.getHashtag().size() > 0){

                // Si hay hashtags, entonces ir a buscar el resto dse parámetros
                core.guide.getProgram(USER, p.getIdProgram(), 1, NuncheeCore.ImageTypes.SQUARE, new Callback<NuncheeGuide>() {
                    @Override
                    public void success(NuncheeGuide nuncheeGuide, Response response) {
                        // Once the status is OK, four fields from the fresh response are copied
                        // into the existing program p, and all other fields of the session program
                        // stay as they were.
                        Log.e("getProgram", "video url: " + response.getUrl());
                        if (nuncheeGuide.getStatus().equals("OK")) {
                            // La información fue obtenida, ahora seteamos
                            p.setVideos(nuncheeGuide.getData().getProgram().getVideos());
                            p.setHashtag(nuncheeGuide.getData().getProgram().getHashtag());
                            p.setRemember(nuncheeGuide.getData().getProgram().getRemember());
                            p.setCategory(nuncheeGuide.getData().getProgram().getCategory());

                            // Habilitar el twitter
                            noTwitter = false;

                            // An empty question list counts as no trivias; the section text and
                            // button are hidden, and the layout is recomputed with the new flag.
                            // The load is counted whether trivias were found or not.
                            core.guide.getTrivias(PreviewFullPhoneActivity.this, USER, p.getIdProgram(), new Callback<Game>() {
                                @Override
                                public void success(Game game, Response response) {
                                    noTrivias = game.getData().getQuestions().size() == 0;
                                    if (noTrivias) {
                                        trivias_text_prevfull_phone.setVisibility(View.GONE);
                                        trivias_button_prevfull_phone.setVisibility(View.GONE);
                                        invisibleSections++;
                                    }
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A failed request is handled like an empty list: the trivia
                                    // section is hidden and the load is still counted. Without
                                    // that count the dialog would never reach 3.
                                    noTrivias = true;
                                    trivias_text_prevfull_phone.setVisibility(View.GONE);
                                    trivias_button_prevfull_phone.setVisibility(View.GONE);
                                    invisibleSections++;
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }
                            });

                            // Same pattern for polls, with the two nulls passed through as given.
                            // An empty list or a failure hides the polls section and counts one
                            // load.
                            core.guide.getQuestions(PreviewFullPhoneActivity.this, USER, p.getIdProgram(), null, null, new Callback<Game>() {
                                @Override
                                public void success(Game game, Response response) {
                                    noPolls = game.getData().getQuestions().size() == 0;
                                    if (noPolls) {
                                        encuestas_text_prevfull_phone.setVisibility(View.GONE);
                                        encuestas_button_prevfull_phone.setVisibility(View.GONE);
                                        invisibleSections++;
                                    }
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    noPolls = true;
                                    encuestas_text_prevfull_phone.setVisibility(View.GONE);
                                    encuestas_button_prevfull_phone.setVisibility(View.GONE);
                                    invisibleSections++;
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }
                            });

                            isRemembered = nuncheeGuide.getData().getProgram().getRemember().isStatus();
                            // initData runs right after the trivia and poll requests are issued,
                            // so it reads noTrivias and noPolls as their callbacks have left them
                            // at that moment. setUpContent then waits for the next layout pass to
                            // position the texts.
                            initData();

                            // Seteando estados....
                            setUpContent();

                            container_layout.setVisibility(View.VISIBLE);
                            noConnectionLayout.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            // The program load counts as one of the three that the handler waits
                            // for.
                            totalLoaded++;
                            triviasAndQuestionsHandler.sendEmptyMessage(0);
                        } else {
                            // A non-OK status shows the no-connection layout and closes the dialog
                            // at once. The counter is not touched, so no dismissal is pending.
                            container_layout.setVisibility(View.GONE);
                            noConnectionLayout.setVisibility(View.VISIBLE);
                            loadingDialog.dismiss();
                            toolbar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network failure shows the same error layout as a non-OK status and
                        // hides the toolbar; the retry button reruns the whole load.
                        loadingDialog.dismiss();
                        container_layout.setVisibility(View.GONE);
                        noConnectionLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);
                    }
                });
            } else {
                // Si NO HAY HASHTAGS, entonces no se habilita el twitter
                core.guide.getProgram(USER, p.getIdProgram(), 1, NuncheeCore.ImageTypes.SQUARE, new Callback<NuncheeGuide>() {
                    // Mirrors the hashtag branch above, except that noTwitter becomes true, so the
                    // Twitter section is hidden on every layout pass.
                    @Override
                    public void success(NuncheeGuide nuncheeGuide, Response response) {
                        if (nuncheeGuide.getStatus().equals("OK")) {
                            // La información fue obtenida, ahora seteamos
                            p.setVideos(nuncheeGuide.getData().getProgram().getVideos());
                            p.setHashtag(nuncheeGuide.getData().getProgram().getHashtag());
                            p.setRemember(nuncheeGuide.getData().getProgram().getRemember());
                            p.setCategory(nuncheeGuide.getData().getProgram().getCategory());

                            // No habilitar el twitter
                            noTwitter = true;

                            // Trivia handling is identical to the other branch: empty or failed
                            // means hidden, and each outcome counts one load.
                            core.guide.getTrivias(PreviewFullPhoneActivity.this, USER, p.getIdProgram(), new Callback<Game>() {
                                @Override
                                public void success(Game game, Response response) {
                                    noTrivias = game.getData().getQuestions().size() == 0;
                                    if (noTrivias) {
                                        trivias_text_prevfull_phone.setVisibility(View.GONE);
                                        trivias_button_prevfull_phone.setVisibility(View.GONE);
                                        invisibleSections++;
                                    }
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    noTrivias = true;
                                    trivias_text_prevfull_phone.setVisibility(View.GONE);
                                    trivias_button_prevfull_phone.setVisibility(View.GONE);
                                    invisibleSections++;
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }
                            });

                            // Poll handling is identical to the other branch, including the count
                            // sent to the handler.
                            core.guide.getQuestions(PreviewFullPhoneActivity.this, USER, p.getIdProgram(), null, null, new Callback<Game>() {
                                @Override
                                public void success(Game game, Response response) {
                                    noPolls = game.getData().getQuestions().size() == 0;
                                    if (noPolls){
                                        encuestas_text_prevfull_phone.setVisibility(View.GONE);
                                        encuestas_button_prevfull_phone.setVisibility(View.GONE);
                                        invisibleSections++;
                                    }
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    noPolls = true;
                                    encuestas_text_prevfull_phone.setVisibility(View.GONE);
                                    encuestas_button_prevfull_phone.setVisibility(View.GONE);
                                    invisibleSections++;
                                    setupTriviasTwitterAndQuestions();
                                    totalLoaded++;
                                    triviasAndQuestionsHandler.sendEmptyMessage(0);
                                }
                            });

                            // As in the other branch, initData reads the no* flags as they stand
                            // when it runs.
                            isRemembered = nuncheeGuide.getData().getProgram().getRemember().isStatus();
                            initData();

                            // Seteando estados....
                            setUpContent();

                            container_layout.setVisibility(View.VISIBLE);
                            noConnectionLayout.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            totalLoaded++;
                            triviasAndQuestionsHandler.sendEmptyMessage(0);
                        } else {
                            // Same error handling as the other branch; hiding the toolbar before
                            // dismissing gives the same end state.
                            container_layout.setVisibility(View.GONE);
                            noConnectionLayout.setVisibility(View.VISIBLE);
                            toolbar.setVisibility(View.GONE);
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingDialog.dismiss();
                        container_layout.setVisibility(View.GONE);
                        noConnectionLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Hides sections whose flag is set and places each remaining text at the header height plus a
     * button's Y, choosing the button by which sections are hidden. It also picks headerOffset and
     * sizes layer_content to the text height times the number of visible sections. For example, a
     * 120 px text with one hidden section gives 240 px, and with all three hidden the height is 0
     * and no text is moved. The method is called once per finished list request and after layout.
     */
    private void setupTriviasTwitterAndQuestions(){
        // Resetting before recounting means repeated calls give the same result for the same
        // flags, whatever earlier callbacks added to the counter.
        invisibleSections = 0;
        if (noTwitter) {
            twitter_text_prevfull_phone.setVisibility(View.GONE);
            twitter_button_prevfull_phone.setVisibility(View.GONE);
            invisibleSections++;
        }
      if (noTrivias) {
            trivias_text_prevfull_phone.setVisibility(View.GONE);
            trivias_button_prevfull_phone.setVisibility(View.GONE);
            invisibleSections++;
       }
        if (noPolls) {
            encuestas_text_prevfull_phone.setVisibility(View.GONE);
            encuestas_button_prevfull_phone.setVisibility(View.GONE);
            invisibleSections++;
        }
        // With nothing hidden, each text sits on its own button's slot and the header is shifted
        // using 30.
        if (invisibleSections == 0){
            headerOffset = 30;
            twitter_text_prevfull_phone.setY(header.getHeight() + twitter_button_prevfull_phone.getY());
            encuestas_text_prevfull_phone.setY(header.getHeight() + encuestas_button_prevfull_phone.getY());
            trivias_text_prevfull_phone.setY(header.getHeight() + trivias_button_prevfull_phone.getY());
        } else if (invisibleSections == 1){
            headerOffset = 45;
            if (noTwitter){
                twitter_text_prevfull_phone.setY(header.getHeight() + twitter_button_prevfull_phone.getY());
                encuestas_text_prevfull_phone.setY(header.getHeight() + encuestas_button_prevfull_phone.getY());
                trivias_text_prevfull_phone.setY(header.getHeight() + trivias_button_prevfull_phone.getY());
            } else if (noPolls){
                twitter_text_prevfull_phone.setY(header.getHeight() + encuestas_button_prevfull_phone.getY());
                encuestas_text_prevfull_phone.setY(header.getHeight() + twitter_button_prevfull_phone.getY());
                trivias_text_prevfull_phone.setY(header.getHeight() + trivias_button_prevfull_phone.getY());
            } else if (noTrivias){
                twitter_text_prevfull_phone.setY(header.getHeight() + encuestas_button_prevfull_phone.getY());
                encuestas_text_prevfull_phone.setY(header.getHeight() + trivias_button_prevfull_phone.getY());
                trivias_text_prevfull_phone.setY(header.getHeight() + twitter_button_prevfull_phone.getY());
            }
        } else if (invisibleSections == 2){
            // With two sections hidden, the header shift uses 60.
            headerOffset = 60;
            if (noTwitter && noPolls){
                twitter_text_prevfull_phone.setY(header.getHeight() + twitter_button_prevfull_phone.getY());
                encuestas_text_prevfull_phone.setY(header.getHeight() + encuestas_button_prevfull_phone.getY());
                trivias_text_prevfull_phone.setY(header.getHeight() + trivias_button_prevfull_phone.getY());
            } else if (noTwitter && noTrivias){
                twitter_text_prevfull_phone.setY(header.getHeight() + twitter_button_prevfull_phone.getY());
                encuestas_text_prevfull_phone.setY(header.getHeight() + trivias_button_prevfull_phone.getY());
                trivias_text_prevfull_phone.setY(header.getHeight() + encuestas_button_prevfull_phone.getY());
            } else if (noPolls && noTrivias){
                twitter_text_prevfull_phone.setY(header.getHeight() + trivias_button_prevfull_phone.getY());
                encuestas_text_prevfull_phone.setY(header.getHeight() + encuestas_button_prevfull_phone.getY());
                trivias_text_prevfull_phone.setY(header.getHeight() + twitter_button_prevfull_phone.getY());

                // si sólo hay un button...
                core.guide.getImage(p.getIdProgram(), 1, NuncheeCore.ImageTypes.SQUARE, true, new Callback<NuncheeGuide>() {
                    @Override
                    public void success(NuncheeGuide nuncheeGuide, Response response) {
                        // This callback checks getMessage rather than getStatus; if the message is
                        // not OK the logo view keeps its previous image and visibility.
                        if (nuncheeGuide.getMessage().equals("OK")) {
                            Picasso.with(context)
                                    .load(nuncheeGuide.getData().getUrl())
                                    .fit()
                                    .centerCrop()
                                    .into(channel_previewFull);
                            channel_previewFull.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The placeholder is looked up by resource name; getIdentifier returns 0
                        // when no drawable has that name.
                        int resId = getResources().getIdentifier(core.getImagePlaceholderId(), "drawable",
                                getPackageName());
                        Picasso.with(context)
                                .load(resId)
                                .fit()
                                .centerCrop()
                                .into(channel_previewFull);
                        channel_previewFull.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        // Asignando el tamaño para el container layout
        layer_content.getLayoutParams().height = twitter_text_prevfull_phone.getHeight() * (3 - invisibleSections);
    }

    /**
     * Attached to the per-tap AlphaAnimation used when a section closes. On start it shows the bar
     * buttons and the header elements again; the remind button comes back only for programs with
     * both dates, and only if notifications are on.
     */
    private AlphaAnimation.AnimationListener bla = new AlphaAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // El botón de remind sólo aparece si
            // *) Si es un programa que se puede recordar
            // *) Si las notificaciones están activas
            if (p.getStartDate() != null && p.getEndDate() != null){
                recordar_bar.setVisibility(core.hasNotifications() ? View.VISIBLE : View.GONE);
            }
            like_bar.setVisibility(View.VISIBLE);
            favorito_bar.setVisibility(View.VISIBLE);
            header_elements.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // On end, section taps open sections again, undoing the redirect to
            // headerbutton_listener that fadeOutListener made. Until then, text taps reach the
            // header listener in INICIO and are ignored.
            twitter_text_prevfull_phone.setOnClickListener(twitterbutton_listener);
            encuestas_text_prevfull_phone.setOnClickListener(encuestasbutton_listener);
            trivias_text_prevfull_phone.setOnClickListener(triviasbutton_listener);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Added to an animator of each opening animation: the push-down animator for Twitter and
     * polls, and the header animator for trivias. When it ends, the bar buttons and header
     * elements become INVISIBLE, keeping their space, and the remind button becomes GONE. Tapping
     * any section text then closes the open section.
     */
    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (p.getStartDate() != null && p.getEndDate() != null) {
                recordar_bar.setVisibility(View.GONE);
            }
            like_bar.setVisibility(View.INVISIBLE);
            favorito_bar.setVisibility(View.INVISIBLE);
            header_elements.setVisibility(View.INVISIBLE);
            twitter_text_prevfull_phone.setOnClickListener(headerbutton_listener);
            encuestas_text_prevfull_phone.setOnClickListener(headerbutton_listener);
            trivias_text_prevfull_phone.setOnClickListener(headerbutton_listener);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * getY and getHeight return 0 before the first layout, so placement waits for a global layout
     * pass on the Twitter text. The listener removes itself first so it runs only once, then sets
     * the same top margin for all three texts and recomputes the section layout.
     */
    private void setUpContent() {
        ViewTreeObserver vto = twitter_text_prevfull_phone.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older removeGlobalOnLayoutListener name exists; later
                // levels use removeOnGlobalLayoutListener.
                if (Build.VERSION.SDK_INT < 16) {
                    twitter_text_prevfull_phone.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    twitter_text_prevfull_phone.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Textos de la mitad...
                RelativeLayout.LayoutParams twitterParams = (RelativeLayout.LayoutParams) twitter_text_prevfull_phone.getLayoutParams();
                // The margin comes from SystemUtils.dpToPx with 56 and is applied the same way to
                // the polls and trivias texts below.
                twitterParams.topMargin = SystemUtils.dpToPx(context, 56);
                twitter_text_prevfull_phone.setLayoutParams(twitterParams);

                RelativeLayout.LayoutParams encuestasParams = (RelativeLayout.LayoutParams) encuestas_text_prevfull_phone.getLayoutParams();
                encuestasParams.topMargin = SystemUtils.dpToPx(context, 56);
                encuestas_text_prevfull_phone.setLayoutParams(encuestasParams);

                RelativeLayout.LayoutParams triviasParams = (RelativeLayout.LayoutParams) trivias_text_prevfull_phone.getLayoutParams();
                triviasParams.topMargin = SystemUtils.dpToPx(context, 56);
                trivias_text_prevfull_phone.setLayoutParams(triviasParams);

                setupTriviasTwitterAndQuestions();
            }
        });
    }

    /**
     * Receives item counts from the section fragments. data must print as an integer, or
     * Integer.parseInt throws NumberFormatException.
     */
    private OnDataReady onDataReady = new OnDataReady() {
        @Override
        public void onReady(Fragment fragment, Object data) {
            int total = Integer.parseInt(String.valueOf(data));
            // The Twitter fragment matches neither branch, so its reports are parsed and then
            // ignored. A count of 5 from the trivia fragment shows "5 Trivias disponibles", and 0
            // shows the "no hay" text.
            if (fragment.equals(triviaFragment)) {
                if (total != 0) {
                    trivias_subtitle_prevfull_phone.setText(total + " Trivias disponibles");
                } else {
                    trivias_subtitle_prevfull_phone.setText("No hay trivias disponibles");
                }
            } else if (fragment.equals(pollFragment)) {
                if (total != 0) {
                    encuestas_subtitle_prevfull_phone.setText(total + " Encuestas disponibles");
                } else {
                    encuestas_subtitle_prevfull_phone.setText("No hay encuestas disponibles");
                }
            }
        }
    };

    /**
     * Inicializa los datos una vez que hemos obtenido el programa
     */
    private void initData() {
        AQuery aq = new AQuery(this);

        // Botones de action bar
        bu.setProgram(p);

        // Imagen backdrop...
        if (is_getProgramNextEpisode) {

            // In the next-episode path the backdrop comes from the program's own image URL, with
            // the placeholder used when it is null; the gradient is shown in both cases.
            if (p.getImage() != null) {
                aq.id(image_prevfull_phone).image(p.getImage());
                imageGradient.setVisibility(View.VISIBLE);
            } else {
                int resId = getResources().getIdentifier(core.getImagePlaceholderId(), "drawable", getPackageName());
                aq.id(image_prevfull_phone).image(resId);
                imageGradient.setVisibility(View.VISIBLE);
            }
        } else {
            // Otherwise a big backdrop is requested. A non-OK message leaves the placeholder from
            // setUpUI, and a failure sets it again; the gradient appears either way.
            core.guide.getImage(p.getIdProgram(), 1, NuncheeCore.ImageTypes.BACKDROP_BIG, true,
                    new Callback<NuncheeGuide>() {
                        @Override
                        public void success(NuncheeGuide nuncheeGuide, Response response) {
                            if (nuncheeGuide.getMessage().equals("OK")) {
                                aq.id(image_prevfull_phone).image(nuncheeGuide.getData().getUrl());
                            }
                            imageGradient.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            int resId = getResources().getIdentifier(core.getImagePlaceholderId(), "drawable", getPackageName());
                            aq.id(image_prevfull_phone).image(resId);
                            imageGradient.setVisibility(View.VISIBLE);
                        }
                    });
        }

        // Descripción
        if (p.getDescription() != null) {
            // A null description leaves the text the layout already holds.
            description.setText(p.getDescription());
        }

        // Título del programa
        if (p.getName() != null) {
            // Falls back to the original title only when the name is null; an empty name is still
            // shown. The action-bar variant also treats an empty name as missing.
            program_prevfull_phone.setText(p.getName());
        } else {
            program_prevfull_phone.setText(p.getOriginalTitle());
        }
        program_prevfull_phone.setVisibility(View.VISIBLE);

        // Categoría...
        category_previewFull.setText(p.getCategory());

        // Si es vivo...
        boolean isLive = false;
        // Only programs with both start and end dates show a schedule line or get a working remind
        // button; isShowNow decides between the live text and the formatted start time.
        if (p.getStartDate() != null && p.getEndDate() != null) {
            isLive = p.isShowNow();
            if (isLive) {

                // A channel number of -1 is treated as no number, so the text drops the channel
                // part. Otherwise the text reads "En vivo por", then the number and the call
                // letters.
                if (p.getChannel() != null && p.getChannel().getNumber() != -1) {
                    ((TextView) findViewById(R.id.duration_previewFull)).setText("En vivo por "
                            + p.getChannel().getNumber() + " "
                            + p.getChannel().getCallLetter());
                } else {
                    ((TextView) findViewById(R.id.duration_previewFull)).setText("En vivo");
                }
            } else {
                // Formatear la hora del evento
                String hour;
                // Prints the day number, the literal "de", the month name, the literal ", a las"
                // and the 24-hour time. Joda-Time takes the month name from the default locale.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd 'de' MMMM', a las' HH:mm");
                hour = formatter.print(DateUtils.convertString(p.getStartDate()));

                if (p.getChannel() != null && p.getChannel().getNumber() != -1) {
                    ((TextView) findViewById(R.id.duration_previewFull))
                            .setText(hour + " por " + p.getChannel().getNumber() + " " + p.getChannel().getCallLetter());
                } else {
                    ((TextView) findViewById(R.id.duration_previewFull))
                            .setText(hour);
                }
            }
            ((TextView) findViewById(R.id.duration_previewFull)).setTypeface(typefaceBold);
            ((TextView) findViewById(R.id.duration_previewFull)).setVisibility(View.VISIBLE);

            // The remind button gets btnListener and its alpha state from bu only when
            // notifications are on; otherwise it keeps the visibility set in
            // inflateToolbarAsActionBar.
            if (core.hasNotifications()) {
                recordar_bar.setOnClickListener(btnListener);
                bu.begin(recordar_bar).checkReminderButtonAlpha();
            }
        } else {
            // Without both dates the schedule text is INVISIBLE and keeps its space, while the
            // remind button is GONE.
            findViewById(R.id.duration_previewFull).setVisibility(View.INVISIBLE);
            recordar_bar.setVisibility(View.GONE);
        }


        // Si no tiene canal, no se muestran los iconos de favorito y like
        if (p.getChannel() == null) {
            // Without a channel, like and favorite stay INVISIBLE. bla shows them again when a
            // section closes.
            like_bar.setVisibility(View.INVISIBLE);
            favorito_bar.setVisibility(View.INVISIBLE);
        } else {
            // Canal y logo
            if (core.isWithChannelPreviews()) {
                // A channel number of -1 hides the logo view; otherwise the channel image is
                // loaded into it, cropped to fill.
                if (p.getChannel().getNumber() == -1) {
                    channel_previewFull.setVisibility(View.GONE);
                } else {
                    Picasso.with(this)
                            .load(p.getChannel().getImage())
                            .fit()
                            .centerCrop()
                            .into(channel_previewFull);
                    channel_previewFull.setVisibility(View.VISIBLE);
                }
            }
        }

        // Video...
        boolean hasPlayableVideo = false;
        // Only the first video group is scanned, and only a video whose format id is 2 counts; the
        // header's INICIO case uses the same test before playing. When nothing matches, the
        // header's click listener is removed further down, so header taps do nothing, while back
        // still calls headerbutton_listener directly.
        if (p.getVideos() != null && !p.getVideos().isEmpty()) {
            if (p.getVideos().get(0).getVideos() != null && !p.getVideos().get(0).getVideos().isEmpty()){
                for (int i = 0; i < p.getVideos().get(0).getVideos().size(); i++){
                    if (p.getVideos().get(0).getVideos().get(i).getFormat().getId() == 2) {
                        hasPlayableVideo = true;
                        findViewById(R.id.ic_play_circle).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // Si tiene video correcto, entonces que se pueda ver un trailer
        if (hasPlayableVideo){
            // The status label reads "En VIVO" with the live icon when isLive is set, and
            // "Trailer" otherwise.
            TextView textView_playStatus = (TextView) findViewById(R.id.textView_playStatus);
            textView_playStatus.setTypeface(NuncheeActivity.typefaceRegular);
            textView_playStatus.setVisibility(View.VISIBLE);

            // Setear si es trailer o programa en vivos
            if (isLive){
                textView_playStatus.setText("En VIVO");
                textView_playStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_live, 0);
            } else {
                textView_playStatus.setText("Trailer");
            }
        } else {
            // Si no tiene un video válido
            header.setOnClickListener(null);
        }

        // Twitter
        String hash = "";
        // Each hashtag is followed by a space, and any square brackets are then removed. For
        // example, "#a" and "#b" become "#a #b ". An empty or null list shows the "no hay
        // hashtags" text instead.
        if (p.getHashtag() != null) {
            for (int i = 0; i < p.getHashtag().size(); i++) {
                hash += p.getHashtag().get(i) + " ";
            }
        }
        if (hash.equals("")) {
            hash = "No hay hashtags asociados";
        }
        hash = hash.replace("[", "").replace("]", "");
        ((TextView) findViewById(R.id.twitter_subtitle_prevfull_phone)).setText(hash);

        ((TextView) findViewById(R.id.twitter_subtitle_prevfull_phone)).setTypeface(typefaceRegular);
        ((TextView) findViewById(R.id.twitter_title_prevfull_phone)).setTypeface(typefaceBold);

        // A new Twitter fragment is created and appended on every initData call, and it is always
        // placed in layer_twitter, even when the Twitter section is hidden.
        tw = TwitterFragment.newInstance(USER, p, false);
        tw.setOnDataReady(onDataReady);
        allFragments.add(tw);

        // Setear la transacción del fragment de twitter
        SystemUtils.replaceFragment(this, R.id.layer_twitter, "TwitterFragment", false, null, tw, true);

        // Si hay trivias
        if (!noTrivias) {
            // Created only if noTrivias is false when initData runs, so a trivia list that reports
            // empty later still leaves this fragment in place, behind a hidden section.
            triviaFragment = TriviaMaxFragment.newInstance(p, null, true);
            triviaFragment.setOnDataReady(onDataReady);
            allFragments.add(triviaFragment); // todos los fragmentos...

            SystemUtils.replaceFragment(this, R.id.layer_trivias, "TriviaMaxFragment", false, null, triviaFragment, true);
        }

        // Created only if noPolls is false at this point; it goes into layer_encuestas and into
        // allFragments after any trivia fragment.
        if (!noPolls) {
            pollFragment = PollFragment.newInstance(null, p);
            pollFragment.setOnDataReady(onDataReady);
            allFragments.add(pollFragment);
            SystemUtils.replaceFragment(this, R.id.layer_encuestas, "PollFragment", false, null, pollFragment, true);
        }

        // Sets the favorite and like buttons' state for p, which was given to bu at the top of
        // initData.
        bu.begin(favorito_bar).checkFavoriteButton();
        bu.begin(like_bar).checkLikeButton();

        // Starts with every section fragment hidden and the state at INICIO, so nothing shows
        // until a section is opened.
        toggleFragments(null);
    }

    /**
     * Se llama cuando la activity vuelve al frente.
     */
    @Override
    protected void onResume() {
        // Adds nothing to the superclass behavior.
        super.onResume();
    }

    /**
     * Este método muestra el Actionbar personalizado,
     * el cual tiene el programa, like, favorito, etc...
     */
    private void inflateActionBar() {

        // Ocultar el título
        ActionBar actionBar = getSupportActionBar();
        // Builds a custom view for the support action bar with title, home and logo turned off. It
        // assigns the same bar button fields as inflateToolbarAsActionBar, and the drawer icon
        // closes the activity.
        actionBar.setDisplayShowTitleEnabled(false);

        // Decirle al action bar que se muestre como un custom action bar
        actionBar.setDisplayShowCustomEnabled(true);

        // Remover el logo
        actionBar.setDisplayUseLogoEnabled(false);

        // Remover el botón del home
        actionBar.setDisplayShowHomeEnabled(false);

        // Inflarlo
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // completar el custom action bar...
        View view = inflater.inflate(R.layout.actionbar_header_preview, null);

        ImageView menuDrawerIcon = (ImageView) view.findViewById(R.id.menuDrawerIcon);
        TextView actionbar_program = (TextView) view.findViewById(R.id.actionbar_program);
        actionbar_program.setTypeface(typefaceRegular);
        favorito_bar = (ImageButton) view.findViewById(R.id.favorito_bar);
        like_bar = (ImageButton) view.findViewById(R.id.like_bar);
        recordar_bar = (ImageButton) view.findViewById(R.id.recordar_bar);

        // Like and favorite go to btnListener here; the remind button is wired only in initData.
        like_bar.setOnClickListener(btnListener);
        favorito_bar.setOnClickListener(btnListener);

        // Setear el programa
        if (p != null) {
            // Uses the name unless it is null or empty, then the original title; a null p finishes
            // the activity.
            if (p.getName() != null && !p.getName().equals("")) {
                actionbar_program.setText(p.getName());
            } else {
                actionbar_program.setText(p.getOriginalTitle());
            }
        } else {
            finish();
        }


        // Listener...
        menuDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cargar el action bar con el view inflado.
        actionBar.setCustomView(view, layout);
    }

    /**
     * Método que inicializa y infla, todo el toolbar y lo setea como action bar
     */
    private void inflateToolbarAsActionBar(){
        // Looks up the bar controls inside the toolbar, labels the back control "Atrás", and makes
        // the drawer icon finish the activity. The toolbar's background must be applied before
        // setSupportActionBar hands the toolbar to the support library.
        ImageView menuDrawerIcon = (ImageView) toolbar.findViewById(R.id.menuDrawerIcon);
        TextView actionbar_program = (TextView) toolbar.findViewById(R.id.actionbar_program);
        actionbar_program.setTypeface(typefaceRegular);
        favorito_bar = (ImageButton) toolbar.findViewById(R.id.favorito_bar);
        like_bar = (ImageButton) toolbar.findViewById(R.id.like_bar);
        recordar_bar = (ImageButton) toolbar.findViewById(R.id.recordar_bar);

        like_bar.setOnClickListener(btnListener);
        favorito_bar.setOnClickListener(btnListener);

        // setear atrás...
        actionbar_program.setText("Atrás");


        // Listener...
        menuDrawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Applies the configured background and the container margin; it uses container_layout and
        // rootLayout, which onCreate bound earlier.
        setUpDefaultActionBarUI();

        setSupportActionBar(toolbar);

        // Without notifications the remind button is GONE from the start; initData and bla leave
        // it hidden in that case.
        if (!core.hasNotifications()){
            recordar_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the header, by back and, after a section opens, by the section texts. It resets the
     * more/minus icons, then either plays the program video in INICIO or reverses the open
     * section's animation, and finally hides all fragments, which sets INICIO. The
     * AlphaAnimation's listener, bla, restores the bar buttons and the section listeners once the
     * fade-in ends.
     */
    private View.OnClickListener headerbutton_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three icons return to icon_more with the configured tint, whichever section was
            // open.
            twitter_more_minus.setImageResource(R.drawable.icon_more);
            poll_more_minus.setImageResource(R.drawable.icon_more);
            trivias_more_minus.setImageResource(R.drawable.icon_more);
            twitter_more_minus.setColorFilter(Color.parseColor(core.getMinusMoreIconColor()));
            poll_more_minus.setColorFilter(Color.parseColor(core.getMinusMoreIconColor()));
            trivias_more_minus.setColorFilter(Color.parseColor(core.getMinusMoreIconColor()));

            // A new animation per tap, so bla is attached to exactly one run; it fades the hidden
            // views back in over duration.
            AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
            alpha.setDuration(duration);
            alpha.setFillAfter(true);
            alpha.setAnimationListener(bla);

            switch (currentState){
                case INICIO:
                    // Only a tap on the header itself plays video.
                    if (v != header) {
                        // Section texts still route here for a moment after a section closes,
                        // until bla restores their own listeners; those taps are ignored.
                        break;
                    }
                    // Reproducir el video del programa
                    loadingDialog = LoadingDialog.newInstance(getResources(), R.drawable.cargando);
                    // Unlike the one in loadContent, this dialog is cancelable. Each launch path
                    // below dismisses it before starting the next activity.
                    loadingDialog.show(getSupportFragmentManager(), LoadingDialog.TAG);
                    if (p.getVideos() != null && !p.getVideos().isEmpty()){
                        if (p.getVideos().get(0).getVideos() != null && !p.getVideos().get(0).getVideos().isEmpty()) {
                            for (int i = 0; i < p.getVideos().get(0).getVideos().size(); i++) {
                                if (p.getVideos().get(0).getVideos().get(i).getFormat().getId() == 2) {
                                    // A program with both dates is treated as live: it plays only
                                    // while the current time is strictly between start and end. A
                                    // program without dates is treated as on demand.
                                    if (p.getStartDate() != null && p.getEndDate() != null) {
										Log.e("VOD", "NO es VOD");
                                        if ((new DateTime()).getMillis() > DateUtils.convertString(p.getStartDate()).getMillis() &&
                                                (new DateTime()).getMillis() < DateUtils.convertString(p.getEndDate()).getMillis()){
                                             String url = p.getVideos().get(0).getVideos().get(i).getUrl();
                                            // The view is reported without waiting; the response
                                            // only affects logging.
                                            core.guide.videoAddView(USER, p.getVideos().get(0).getVideos().get(i).getIdVideo(), new retrofit.Callback<NuncheeGuide>() {
                                                @Override
                                                public void success(NuncheeGuide nuncheeGuide, Response response) {
                                                    if (nuncheeGuide.getStatus().compareToIgnoreCase("OK") == 0) {
                                                        if (nuncheeGuide.getData().isSave()) {
                                                            Log.e("videoAddView", "ENVIADO");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {

                                                }
                                            });

                                            Log.e("PreviewItemFragment", "url: " + url);
                                            // The player receives the chosen URL and every video
                                            // group of the program.
                                            Intent intent = new Intent(PreviewFullPhoneActivity.this, VideoActivity.class);
                                            Bundle b = new Bundle();
                                            b.putString("url", url);
                                            b.putParcelableArray("videos", p.getVideos().toArray(new com.dalnenia.android.nuncheecore.models.guide.video
                                                    .Video[p.getVideos().size()]));
                                            intent.putExtras(b);
                                            loadingDialog.dismiss();
                                            startActivity(intent);
                                        } else {
                                            // Not on air: nothing plays, the dialog goes.
                                            loadingDialog.dismiss();
                                        }
                                    } else {
										Log.e("VOD", "Es VOD");
                                        String url = p.getVideos().get(0).getVideos().get(i).getUrl();
                                        core.guide.videoAddView(USER, p.getVideos().get(0).getVideos().get(i).getIdVideo(), new retrofit.Callback<NuncheeGuide>() {
                                            @Override
                                            public void success(NuncheeGuide nuncheeGuide, Response response) {
                                                if (nuncheeGuide.getStatus().compareToIgnoreCase("OK") == 0) {
                                                    if (nuncheeGuide.getData().isSave()) {
                                                        Log.e("videoAddView", "ENVIADO");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {

                                            }
                                        });

                                        Log.e("PreviewItemFragment", "url: " + url);
                                        // When collection mode is on and there is more than one
                                        // video group, a blurred screenshot of the screen is
                                        // passed to VideoCollectionActivity with the groups, the
                                        // name, the call letters and the image. Otherwise
                                        // VideoActivity plays the URL directly.
                                        if (PreviewFullPhoneActivity.this.core.isWithVideoCollection()) {
                                            if (p.getVideos().size() > 1) {

                                                // setDrawingCacheEnabled(false) discards the cache,
                                                // so the bitmap is created from it first. That
                                                // bitmap is recycled after BlurBuilder has produced
                                                // the blurred one that goes into the bundle.
                                                View v1 = findViewById(R.id.root_layout).getRootView();
                                                v1.setDrawingCacheEnabled(true);
                                                v1.buildDrawingCache(true);
                                                Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
                                                v1.setDrawingCacheEnabled(false);

                                                Bundle b1 = new Bundle();
                                                Intent intent = new Intent(PreviewFullPhoneActivity.this, VideoCollectionActivity.class);
                                                b1.putParcelable("bitmap", BlurBuilder.blur(context, b));
                                                b1.putParcelableArray("videos", p.getVideos().toArray(new Video[p.getVideos().size()]));
                                                b1.putString("nombre", p.getName());
                                                // This reads the channel's call letters, so this
                                                // path needs p.getChannel() to be non-null.
                                                b1.putString("canal", p.getChannel().getCallLetter());
                                                b1.putString("imagen", p.getImage());
                                                intent.putExtras(b1);
                                                b.recycle();
                                                loadingDialog.dismiss();
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.blur_transition_in, R.anim.blur_transition_out);
                                            } else {
                                                // Colar el video directamente
                                                Intent intent = new Intent(PreviewFullPhoneActivity.this, VideoActivity.class);
                                                Bundle b = new Bundle();
                                                b.putString("url", url);
                                                intent.putExtras(b);
                                                loadingDialog.dismiss();
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(PreviewFullPhoneActivity.this, VideoActivity.class);
                                            Bundle b = new Bundle();
                                            b.putString("url", url);
                                            intent.putExtras(b);
                                            loadingDialog.dismiss();
                                            startActivity(intent);
                                        }
                                    }
                                    // Stops at the first matching video, so a tap launches at most
                                    // one player.
                                    break;
                                }
                            }
                        }
                    }
                    break;

                // Reverses twitterbutton_listener. The Twitter text and button move down by the
                // saved Y, the colors fade back, the faded views fade in, the header drops to 0
                // and the other two sections move back up.
                case TWITTER:
                    //get current y coordinates of the twitter button
                    final float twitter_button_prevfull_phoneY = twitter_button_prevfull_phone.getY();
                    final float twitter_text_prevfull_phoneY = twitter_text_prevfull_phone.getY();

                    // traerlo hacia abajo, ya que el twitter button está arriba y el twitter text abajo :V
                    ValueAnimator animTras0 = ValueAnimator.ofObject(new FloatEvaluator(), 0, twitter_text_prevfull_phoneY_ABS);
                    // The added amount runs from 0 to twitter_text_prevfull_phoneY_ABS on top of
                    // the positions read at tap time, so a text opened from 420 px ends at 420
                    // again.
                    animTras0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            twitter_text_prevfull_phone.setY((Float) animation.getAnimatedValue()+twitter_text_prevfull_phoneY);
                            twitter_button_prevfull_phone.setY((Float) animation.getAnimatedValue()+twitter_button_prevfull_phoneY);
                        }
                    });
                    animTras0.setDuration(duration);
                    animTras0.start();

                    // cambiar el color
                    final TextView twitter_title_prevfull_phone = (TextView) findViewById(R.id.twitter_title_prevfull_phone);
                    final TextView twitter_subtitle_prevfull_phone = (TextView) findViewById(R.id.twitter_subtitle_prevfull_phone);

                    // Reverses the opening colors: the title goes back to its text_light color and
                    // the subtitle from white to the fullpreview_subtitle color.
                    ValueAnimator animColor = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.text_light));
                    animColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            twitter_title_prevfull_phone.setTextColor((Integer)animation.getAnimatedValue());
                        }
                    });
                    animColor.setDuration(duration);
                    animColor.start();

                    ValueAnimator animColor2 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.fullpreview_subtitle));
                    animColor2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            twitter_subtitle_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                        }
                    });
                    animColor2.setDuration(duration);
                    animColor2.start();

                    TextView program = (TextView) findViewById(R.id.program_prevfull_phone);
                    // The same alpha instance fades in the title, the Twitter button and the
                    // header elements; its listener bla runs once for this run.
                    program.startAnimation(alpha);
                    twitter_button_prevfull_phone.startAnimation(alpha);
                    header_elements.startAnimation(alpha);

                    // Bajar el header...

                    ValueAnimator animTras = ValueAnimator.ofObject(new FloatEvaluator(), -calcSizeH(headerOffset), 0);
                    // Runs from minus calcSizeH(headerOffset) to 0. headerOffset must still match
                    // the value used when the section opened, or the header would not land where
                    // it started.
                    animTras.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            header.setY((Float)animation.getAnimatedValue());
                        }
                    });
                    animTras.setDuration(duration);
                    animTras.start();

                    // Subir encuestas y trivias.....

                    final float encuestas_button_prevfull_phoneY = encuestas_button_prevfull_phone.getY();
                    final float trivias_button_prevfull_phoneY = trivias_button_prevfull_phone.getY();
                    final float trivias_text_prevfull_phoneY = trivias_text_prevfull_phone.getY();
                    final float encuestas_text_prevfull_phoneY = encuestas_text_prevfull_phone.getY();
                    // Moves the polls and trivias views up by calcSizeH(36), undoing the downward
                    // push made on opening.
                    ValueAnimator animTras2 = ValueAnimator.ofObject(new FloatEvaluator(), 0, -calcSizeH(36));
                    animTras2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            encuestas_button_prevfull_phone.setY((Float)animation.getAnimatedValue() + encuestas_button_prevfull_phoneY);
                            trivias_button_prevfull_phone.setY((Float)animation.getAnimatedValue() + trivias_button_prevfull_phoneY);
                            trivias_text_prevfull_phone.setY((Float)animation.getAnimatedValue() + trivias_text_prevfull_phoneY);
                            encuestas_text_prevfull_phone.setY((Float)animation.getAnimatedValue() + encuestas_text_prevfull_phoneY);
                        }
                    });
                    animTras2.setDuration(duration);
                    animTras2.start();
                    break;

                // Reverses encuestasbutton_listener: the Twitter and polls views move down by the
                // saved polls Y and the trivias views move back up.
                case ENCUESTAS:
                    final float twitter_button_prevfull_phoneY2 = twitter_button_prevfull_phone.getY();
                    final float twitter_text_prevfull_phoneY2 = twitter_text_prevfull_phone.getY();
                    final float encuestas_button_prevfull_phoneY2 = encuestas_button_prevfull_phone.getY();
                    final float encuestas_text_prevfull_phoneY2 = encuestas_text_prevfull_phone.getY();
                    // Twitter and polls share the offset because both were lifted together when
                    // polls opened.
                    ValueAnimator animTras0_ = ValueAnimator.ofObject(new FloatEvaluator(), 0, encuestas_text_prevfull_phoneY_ABS);
                    animTras0_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            twitter_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_text_prevfull_phoneY2);
                            twitter_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_button_prevfull_phoneY2);
                            encuestas_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_text_prevfull_phoneY2);
                            encuestas_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_button_prevfull_phoneY2);
                        }
                    });
                    animTras0_.setDuration(duration);
                    animTras0_.start();

                    // cambiar el color

                    ValueAnimator animColor_ = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.text_light));
                    animColor_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            encuestas_title_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                        }
                    });
                    animColor_.setDuration(duration);
                    animColor_.start();

                    ValueAnimator animColor2_ = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.fullpreview_subtitle));
                    animColor2_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            encuestas_subtitle_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                        }
                    });
                    animColor2_.setDuration(duration);
                    animColor2_.start();

                    TextView programaa = (TextView) findViewById(R.id.program_prevfull_phone);
                    programaa.startAnimation(alpha);
                    twitter_button_prevfull_phone.startAnimation(alpha);
                    encuestas_button_prevfull_phone.startAnimation(alpha);
                    // The Twitter text fades back in only when that section exists, mirroring the
                    // fadeOut applied on opening.
                    if (!noTwitter) {
                        twitter_text_prevfull_phone.startAnimation(alpha);
                    }
                    header_elements.startAnimation(alpha);

                    // Bajar el header...

                    ValueAnimator animTras_ = ValueAnimator.ofObject(new FloatEvaluator(), -calcSizeH(headerOffset), 0);
                    animTras_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            header.setY((Float)animation.getAnimatedValue());
                        }
                    });
                    animTras_.setDuration(duration);
                    animTras_.start();


                    // Subir trivias.....

                    final float trivias_button_prevfull_phoneY2 = trivias_button_prevfull_phone.getY();
                    final float trivias_text_prevfull_phoneY2 = trivias_text_prevfull_phone.getY();
                    // Only the trivias views sit below the polls section, so only they move back
                    // up.
                    ValueAnimator animTras2_ = ValueAnimator.ofObject(new FloatEvaluator(), 0, -calcSizeH(36));
                    animTras2_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            trivias_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_button_prevfull_phoneY2);
                            trivias_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_text_prevfull_phoneY2);
                        }
                    });
                    animTras2_.setDuration(duration);
                    animTras2_.start();

                    break;

                // Reverses triviasbutton_listener. All six views move down by the saved trivias Y;
                // no section sits below trivias, so nothing moves back up.
                case TRIVIA:
                    final float twitter_button_prevfull_phoneY3 = twitter_button_prevfull_phone.getY();
                    final float twitter_text_prevfull_phoneY3 = twitter_text_prevfull_phone.getY();
                    final float encuestas_button_prevfull_phoneY3 = encuestas_button_prevfull_phone.getY();
                    final float encuestas_text_prevfull_phoneY3 = encuestas_text_prevfull_phone.getY();
                    final float trivias_button_prevfull_phoneY3 = trivias_button_prevfull_phone.getY();
                    final float trivias_text_prevfull_phoneY3 = trivias_text_prevfull_phone.getY();

                    ValueAnimator animTras0_3 = ValueAnimator.ofObject(new FloatEvaluator(), 0, trivias_text_prevfull_phoneY_ABS);
                    animTras0_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            twitter_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_text_prevfull_phoneY3);
                            twitter_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_button_prevfull_phoneY3);
                            encuestas_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_text_prevfull_phoneY3);
                            encuestas_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_button_prevfull_phoneY3);
                            trivias_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_text_prevfull_phoneY3);
                            trivias_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_button_prevfull_phoneY3);
                        }
                    });
                    animTras0_3.setDuration(duration);
                    animTras0_3.start();

                    // cambiar el color

                    ValueAnimator animColor_3 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.text_light));
                    animColor_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            trivias_title_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                        }
                    });
                    animColor_3.setDuration(duration);
                    animColor_3.start();

                    ValueAnimator animColor2_3 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.parseColor("#FFFFFF"), getResources().getColor(R.color.fullpreview_subtitle));
                    animColor2_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            trivias_subtitle_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                        }
                    });
                    animColor2_3.setDuration(duration);
                    animColor2_3.start();

                    TextView programaa3 = (TextView) findViewById(R.id.program_prevfull_phone);
                    programaa3.startAnimation(alpha);
                    twitter_button_prevfull_phone.startAnimation(alpha);
                    trivias_button_prevfull_phone.startAnimation(alpha);
                    encuestas_button_prevfull_phone.startAnimation(alpha);
                    // Twitter and polls texts fade in only for sections that exist, as on opening.
                    if (!noTwitter) {
                        twitter_text_prevfull_phone.startAnimation(alpha);
                    }
                    if (!noPolls) {
                        encuestas_text_prevfull_phone.startAnimation(alpha);
                    }
                    header_elements.startAnimation(alpha);

                    // bajar header

                    ValueAnimator animTras_3 = ValueAnimator.ofObject(new FloatEvaluator(), -calcSizeH(headerOffset), 0);
                    animTras_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            header.setY((Float)animation.getAnimatedValue());
                        }
                    });
                    animTras_3.setDuration(duration);
                    animTras_3.start();

                    break;
            }

            // Ocultar todos los fragmentos y volver al estado inicial
            toggleFragments(null);
        }
    };

    /**
     * Opens the Twitter section. It clears every section listener for the duration, lifts the
     * Twitter text to y = 0, fades the title and button out, slides layer_twitter in and raises
     * the header. It pushes polls and trivias down, then sets TWITTER and shows only the Twitter
     * fragment.
     */
    private View.OnClickListener twitterbutton_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // cambiar las capas:
            layer_twitter.setAlpha(1f);
            // Only the opened layer is visible; the others go to alpha 0 before any animation
            // starts.
            layer_encuestas.setAlpha(0f);
            layer_trivias.setAlpha(0f);

            // deshabilitar todos los listeners hasta que la animación termine...
            twitter_button_prevfull_phone.setOnClickListener(null);
            // fadeOutListener gives the section texts headerbutton_listener when the push-down
            // ends, so a tap on the open section closes it.
            encuestas_button_prevfull_phone.setOnClickListener(null);
            trivias_button_prevfull_phone.setOnClickListener(null);
            twitter_text_prevfull_phone.setOnClickListener(null);
            encuestas_text_prevfull_phone.setOnClickListener(null);
            trivias_text_prevfull_phone.setOnClickListener(null);

            // cambiar el más menos del twitter
            twitter_more_minus.setImageResource(R.drawable.icon_menos);
            // The minus icon is tinted white; headerbutton_listener restores icon_more and the
            // configured tint.
            twitter_more_minus.setColorFilter(Color.WHITE);

            //get current y coordinates of the twitter button
            final float twitter_button_prevfull_phoneY = twitter_button_prevfull_phone.getY();
            final float twitter_text_prevfull_phoneY = twitter_text_prevfull_phone.getY();

            // subir el twitter
            twitter_text_prevfull_phoneY_ABS = twitter_text_prevfull_phone.getY();
            // The animator runs from 0 to minus the current Y, so the text ends at y = 0. For
            // example, from 420 px it goes to 0, and the button moves by the same amount.
            ValueAnimator animTras0 = ValueAnimator.ofObject(new FloatEvaluator(), 0, -twitter_text_prevfull_phone.getY());
            animTras0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    twitter_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_text_prevfull_phoneY);
                    twitter_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_button_prevfull_phoneY);
                }
            });
            animTras0.setDuration(duration);
            animTras0.start();

            // cambiar el color
            final TextView twitter_title_prevfull_phone = (TextView) findViewById(R.id.twitter_title_prevfull_phone);
            final TextView twitter_subtitle_prevfull_phone = (TextView) findViewById(R.id.twitter_subtitle_prevfull_phone);

            // The title fades from text_light to white and the subtitle from fullpreview_subtitle
            // to white; closing runs the same pairs backwards.
            ValueAnimator animColor = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.text_light), Color.parseColor("#FFFFFF"));
            animColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    twitter_title_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                }
            });
            animColor.setDuration(duration);
            animColor.start();

            ValueAnimator animColors = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.fullpreview_subtitle), Color.parseColor("#FFFFFF"));
            animColors.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    twitter_subtitle_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                }
            });
            animColors.setDuration(duration);
            animColors.start();

            TextView programa = (TextView) findViewById(R.id.program_prevfull_phone);
            programa.startAnimation(fadeOut);
            twitter_button_prevfull_phone.startAnimation(fadeOut);
            header_elements.startAnimation(fadeOut);

            // Translate
            TranslateAnimation trs = new TranslateAnimation(0, 0, calcSizeH(15) + twitter_button_prevfull_phoneY, 0);
            // The layer starts calcSizeH(15) plus the button's Y below its place and slides up to
            // it while fading in.
            trs.setDuration(duration);
            trs.setFillAfter(true);

            // true makes the fade and the slide share one interpolator; fill-after keeps the layer
            // at its final frame.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(fadeIn);
            animationSet.addAnimation(trs);
            animationSet.setFillAfter(true);

            layer_twitter.startAnimation(animationSet);

            // Subir el header...
            ValueAnimator animTras = ValueAnimator.ofObject(new FloatEvaluator(), 0, -calcSizeH(headerOffset));
            // The header rises by calcSizeH(headerOffset). bringToFront runs on every frame so the
            // Twitter text stays drawn above the moving header.
            animTras.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    header.setY((Float) animation.getAnimatedValue());
                    twitter_text_prevfull_phone.bringToFront();
                }
            });
            animTras.setDuration(duration);
            animTras.start();

            // Bajar Encuestas y trivias
            final float encuestas_button_prevfull_phoneY = encuestas_button_prevfull_phone.getY();
            final float trivias_button_prevfull_phoneY = trivias_button_prevfull_phone.getY();
            final float trivias_text_prevfull_phoneY = trivias_text_prevfull_phone.getY();
            final float encuestas_text_prevfull_phoneY = encuestas_text_prevfull_phone.getY();
            // Pushes the polls and trivias views down by calcSizeH(36); the TWITTER close case
            // moves them back up by the same amount.
            ValueAnimator animTras2 = ValueAnimator.ofObject(new FloatEvaluator(), 0, calcSizeH(36));
            animTras2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    encuestas_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_button_prevfull_phoneY);
                    trivias_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_button_prevfull_phoneY);
                    trivias_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_text_prevfull_phoneY);
                    encuestas_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_text_prevfull_phoneY);
                }
            });
            animTras2.setDuration(duration);
            animTras2.start();

            // Set right away, not at the end of the animation, so back during the animation
            // already closes this section.
            currentState = States.TWITTER;

            animTras2.addListener(fadeOutListener);

            // Hides the trivia and poll fragments and shows the Twitter fragment in one
            // transaction.
            toggleFragments(tw);
        }
    };

    /**
     * Opens the polls section. It differs from Twitter in that the Twitter views move up together
     * with the polls views, only trivias is pushed down, and the Twitter text fades out when that
     * section exists.
     */
    private View.OnClickListener encuestasbutton_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cambiar las capas:
            layer_twitter.setAlpha(0f);
            layer_encuestas.setAlpha(1f);
            layer_trivias.setAlpha(0f);

            // deshabilitar todos los listeners hasta que la animación termine...
            twitter_button_prevfull_phone.setOnClickListener(null);
            encuestas_button_prevfull_phone.setOnClickListener(null);
            trivias_button_prevfull_phone.setOnClickListener(null);
            twitter_text_prevfull_phone.setOnClickListener(null);
            encuestas_text_prevfull_phone.setOnClickListener(null);
            trivias_text_prevfull_phone.setOnClickListener(null);

            // cambiar el más menos de las encuestas
            poll_more_minus.setImageResource(R.drawable.icon_menos);
            poll_more_minus.setColorFilter(Color.WHITE);

            //get current y coordinates of the twitter button
            final float twitter_button_prevfull_phoneY = twitter_button_prevfull_phone.getY();
            final float twitter_text_prevfull_phoneY = twitter_text_prevfull_phone.getY();
            final float encuestas_button_prevfull_phoneY = encuestas_button_prevfull_phone.getY();
            final float encuestas_text_prevfull_phoneY = encuestas_text_prevfull_phone.getY();

            encuestas_text_prevfull_phoneY_ABS = encuestas_text_prevfull_phone.getY();
            // The shared offset runs from 0 to minus the polls text's Y, so the polls text ends at
            // y = 0 and the Twitter views keep their distance above it.
            ValueAnimator animTras0 = ValueAnimator.ofObject(new FloatEvaluator(), 0, -encuestas_text_prevfull_phone.getY());
            animTras0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    twitter_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_text_prevfull_phoneY);
                    twitter_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_button_prevfull_phoneY);
                    encuestas_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_text_prevfull_phoneY);
                    encuestas_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_button_prevfull_phoneY);
                }
            });
            animTras0.setDuration(duration);
            animTras0.start();

            // cambiar el color

            ValueAnimator animColor = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.text_light), Color.parseColor("#FFFFFF"));
            animColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    encuestas_title_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                }
            });
            animColor.setDuration(duration);
            animColor.start();

            ValueAnimator animColors = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.fullpreview_subtitle), Color.parseColor("#FFFFFF"));
            animColors.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    encuestas_subtitle_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                }
            });
            animColors.setDuration(duration);
            animColors.start();

            TextView programa = (TextView) findViewById(R.id.program_prevfull_phone);
            programa.startAnimation(fadeOut);
            twitter_button_prevfull_phone.startAnimation(fadeOut);
            encuestas_button_prevfull_phone.startAnimation(fadeOut);
            header_elements.startAnimation(fadeOut);

            // Translate
            TranslateAnimation trs = new TranslateAnimation(0, 0, calcSizeH(15) + encuestas_button_prevfull_phoneY, 0);
            trs.setDuration(duration);
            trs.setFillAfter(true);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(fadeIn);
            animationSet.addAnimation(trs);
            animationSet.setFillAfter(true);

            layer_encuestas.startAnimation(animationSet);

            // Subir el header...
            ValueAnimator animTras = ValueAnimator.ofObject(new FloatEvaluator(), 0, -calcSizeH(headerOffset));
            animTras.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    header.setY((Float) animation.getAnimatedValue());
                    encuestas_text_prevfull_phone.bringToFront();
                }
            });
            animTras.setDuration(duration);
            animTras.start();

            // Bajar trivias
            final float trivias_button_prevfull_phoneY = trivias_button_prevfull_phone.getY();
            final float trivias_text_prevfull_phoneY = trivias_text_prevfull_phone.getY();
            ValueAnimator animTras2 = ValueAnimator.ofObject(new FloatEvaluator(), 0, calcSizeH(36));
            animTras2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    trivias_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_button_prevfull_phoneY);
                    trivias_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_text_prevfull_phoneY);
                }
            });
            animTras2.setDuration(duration);
            animTras2.start();

            // The Twitter text fades out only when its section exists; the ENCUESTAS close case
            // fades it back in under the same condition.
            if (!noTwitter) {
                twitter_text_prevfull_phone.startAnimation(fadeOut);
            }

            currentState = States.ENCUESTAS;

            // Ends the opening on the trivias push-down, which then hides the bar and redirects
            // the section taps.
            animTras2.addListener(fadeOutListener);

            toggleFragments(pollFragment);
        }
    };

    /**
     * Opens the trivia section. A fresh trivia fragment is created and placed in layer_trivias on
     * each tap. All six views move up, so the trivias text ends at y = 0, and the texts above fade
     * out.
     */
    private View.OnClickListener triviasbutton_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cambiar las capas:
            layer_twitter.setAlpha(0f);
            layer_encuestas.setAlpha(0f);
            layer_trivias.setAlpha(1f);

            // deshabilitar todos los listeners hasta que la animación termine...
            twitter_button_prevfull_phone.setOnClickListener(null);
            encuestas_button_prevfull_phone.setOnClickListener(null);
            trivias_button_prevfull_phone.setOnClickListener(null);
            twitter_text_prevfull_phone.setOnClickListener(null);
            encuestas_text_prevfull_phone.setOnClickListener(null);
            trivias_text_prevfull_phone.setOnClickListener(null);

            // crear el fragment de la trivia
            triviaFragment = TriviaMaxFragment.newInstance(p, null, true);
            triviaFragment.setOnDataReady(onDataReady);
            SystemUtils.replaceFragment(PreviewFullPhoneActivity.this, R.id.layer_trivias, "TriviaMaxFragment", false, null, triviaFragment, false);

            // The new fragment replaces the entry at index 1 so toggleFragments handles it; the
            // list keeps its size.
            allFragments.set(1, triviaFragment);



            //get current y coordinates of the twitter button
            final float twitter_button_prevfull_phoneY = twitter_button_prevfull_phone.getY();
            final float twitter_text_prevfull_phoneY = twitter_text_prevfull_phone.getY();
            final float encuestas_button_prevfull_phoneY = encuestas_button_prevfull_phone.getY();
            final float encuestas_text_prevfull_phoneY = encuestas_text_prevfull_phone.getY();
            final float trivias_button_prevfull_phoneY = trivias_button_prevfull_phone.getY();
            final float trivias_text_prevfull_phoneY = trivias_text_prevfull_phone.getY();

            // subir las trivias
            trivias_text_prevfull_phoneY_ABS = trivias_text_prevfull_phone.getY();

            // cambiar el más menos de las trivias
            trivias_more_minus.setImageResource(R.drawable.icon_menos);
            trivias_more_minus.setColorFilter(Color.WHITE);

            // The shared offset runs from 0 to minus the trivias text's Y and is applied to every
            // section's text and button.
            ValueAnimator animTras0 = ValueAnimator.ofObject(new FloatEvaluator(), 0, -trivias_text_prevfull_phone.getY());
            animTras0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    twitter_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_text_prevfull_phoneY);
                    twitter_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + twitter_button_prevfull_phoneY);
                    encuestas_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_text_prevfull_phoneY);
                    encuestas_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + encuestas_button_prevfull_phoneY);
                    trivias_text_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_text_prevfull_phoneY);
                    trivias_button_prevfull_phone.setY((Float) animation.getAnimatedValue() + trivias_button_prevfull_phoneY);
                }
            });
            animTras0.setDuration(duration);
            animTras0.start();

            // cambiar el color

            ValueAnimator animColor = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.text_light), Color.parseColor("#FFFFFF"));
            // One animator colors both the title and the subtitle from text_light to white, while
            // the TRIVIA close case uses separate end colors for each.
            animColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    trivias_title_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                    trivias_subtitle_prevfull_phone.setTextColor((Integer) animation.getAnimatedValue());
                }
            });
            animColor.setDuration(duration);
            animColor.start();

            TextView programa = (TextView) findViewById(R.id.program_prevfull_phone);
            programa.startAnimation(fadeOut);
            twitter_button_prevfull_phone.startAnimation(fadeOut);
            encuestas_button_prevfull_phone.startAnimation(fadeOut);
            trivias_button_prevfull_phone.startAnimation(fadeOut);
            header_elements.startAnimation(fadeOut);

            // Translate
            TranslateAnimation trs = new TranslateAnimation(0, 0, calcSizeH(15) + trivias_button_prevfull_phoneY, 0);
            trs.setDuration(duration);
            trs.setFillAfter(true);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(fadeIn);
            animationSet.addAnimation(trs);
            animationSet.setFillAfter(true);

            layer_trivias.startAnimation(animationSet);

            // Subir el header...
            ValueAnimator animTras = ValueAnimator.ofObject(new FloatEvaluator(), 0, -calcSizeH(headerOffset));
            animTras.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    header.setY((Float) animation.getAnimatedValue());
                    trivias_text_prevfull_phone.bringToFront();
                }
            });
            animTras.setDuration(duration);
            animTras.start();

            if (!noTwitter) {
                twitter_text_prevfull_phone.startAnimation(fadeOut);
            }

            // Polls text fades out only when that section exists; the close case fades it back in
            // under the same condition.
            if (!noPolls) {
                encuestas_text_prevfull_phone.startAnimation(fadeOut);
            }

            currentState = States.TRIVIA;
            // No push-down runs for trivias, so the header animator carries fadeOutListener here.
            animTras.addListener(fadeOutListener);

            toggleFragments(triviaFragment);
        }
    };

    /**
     * With a fragment, shows that one and hides every other fragment in allFragments in one
     * transaction. With null, hides them all and resets the state to INICIO.
     */
    private void toggleFragments(Fragment toSearch) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for(Fragment f : allFragments) {
            if (toSearch != null) {
                if (f != toSearch) {
                    ft.hide(f);
                } else {
                    ft.show(f);
                }
            } else {
                ft.hide(f);
                // The reset happens inside the loop, so with an empty allFragments the state stays
                // as it was.
                if (currentState != States.INICIO) {
                    currentState = States.INICIO;
                }
            }
        }

        // commitAllowingStateLoss commits even after the activity state has been saved; such a
        // change can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // At INICIO, back leaves the screen; with a section open, it closes the section as a
        // header tap would.
        if (currentState == States.INICIO){
            super.onBackPressed();
            finish();
        } else {
            // Passing header means the INICIO guard is not what stops playback here, since the
            // state is not INICIO; the open section's closing branch runs instead.
            headerbutton_listener.onClick(header);
        }

    }

    @Override
    protected void onDestroy() {
        // System.gc() only asks the runtime to collect; it may do nothing.
        System.gc();
        super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Twitter fragment when it exists, since it cannot receive
        // them on its own through this activity.
        if (tw != null){
            Log.e("Twitter", "Passing result to fragment");
            tw.onActivityResult(requestCode, resultCode, data);
        }
	}

    @Override
    public void setUpUI() {
        // Shows the configured placeholder in the backdrop and the channel logo until real images
        // arrive. If no drawable has that name, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        int resId = getResources().getIdentifier(core.getImagePlaceholderId(), "drawable",
                getPackageName());
        image_prevfull_phone.setImageDrawable(getResources().getDrawable(resId));
        channel_previewFull.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setUpDefaultActionBarUI() {
        // The background setting takes one of three forms. A value containing "#" is parsed as a
        // color. "transparent", in any case, lets the content run under the toolbar. Any other
        // value names a drawable resource. The color and drawable forms push the container down by
        // the toolbar margin and turn off fitsSystemWindows; the transparent form turns it on and
        // leaves the margins alone.
        if (core.getActionBarBg().contains("#")){
            toolbarDefault.setBackgroundColor(Color.parseColor(core.getActionBarBg()));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container_layout.getLayoutParams();
            // Aumentar el tamaño del MARGIN DIVIDIDO DPI for density dpi!
            params.setMargins(0, SystemUtils.dpToPxTruncated(this, 56), 0, 0);
            container_layout.setLayoutParams(params);
            container_layout.requestLayout();
            container_layout.setFitsSystemWindows(false);
            rootLayout.setFitsSystemWindows(false);
        } else if (core.getActionBarBg().compareToIgnoreCase("transparent") == 0) {
            // The container keeps its existing margins, so the content starts under the
            // transparent toolbar; fitsSystemWindows lets the views apply system window insets
            // instead.
            toolbarDefault.setBackgroundColor(Color.TRANSPARENT);
            container_layout.setFitsSystemWindows(true);
            rootLayout.setFitsSystemWindows(true);
        } else {
            int actionBarDrawableResId = getResources().getIdentifier(core.getActionBarBg(), "drawable", getPackageName());
            // setBackground exists only from API 16 (JELLY_BEAN); older levels use
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                toolbarDefault.setBackground(getResources().getDrawable(actionBarDrawableResId));
            } else {
                toolbarDefault.setBackgroundDrawable(getResources().getDrawable(actionBarDrawableResId));
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container_layout.getLayoutParams();
            // Aumentar el tamaño del MARGIN DIVIDIDO DPI for density dpi!
            params.setMargins(0, SystemUtils.dpToPxTruncated(this, 56), 0, 0);
            // width is a field from the superclass; the drawable branch also sets the container's
            // width from it.
            params.width = width;
            container_layout.setLayoutParams(params);
            container_layout.requestLayout();
            container_layout.setFitsSystemWindows(false);
            rootLayout.setFitsSystemWindows(false);
        }
    }
}
