/*
 * Runs one question of a per-program trivia game. It shows the question in one of three layouts
 * (text only, one image with text answers, or four image answers), counts down about ten seconds
 * with a background task, and takes one tap on an answer. The tap is animated and ends in a result
 * panel, where the points earned, the lives left and the game-over flag are written to the
 * program's row through DataBaseTrivia. A new instance of this fragment is created for every
 * question. The static fields carry the shared Game and the counters from one instance to the
 * next, and the "next" button removes the answered question from that Game. When only one question
 * is left, the button decides the level outcome, reports it to the server through NuncheeCore and
 * opens the share screen. The calls run in this order: newInstance, onAttach, onCreateView,
 * onViewCreated, then the answer tap, esCorrecta and the "next" press.
 */
package com.dalnenia.android.movistartv.fragments.trivia;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.social.TriviaShare;
import com.dalnenia.android.movistartv.sqlite.DataBaseTrivia;
import com.dalnenia.android.movistartv.utils.AnimationCustom;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.Level;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Question;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.dalnenia.android.movistartv.NuncheeActivity.typefaceBold;
import static com.dalnenia.android.movistartv.NuncheeActivity.typefaceRegular;

/**
 * A single trivia question screen. Static fields outlive the instance and are read by the next
 * instance that newInstance builds, while instance fields such as lives, seconds and the chosen
 * answer start fresh for each question.
 */
public class TriviaFragment extends Fragment {

    /**
     * Questions of the current level split by type, rebuilt by separateTypes in onViewCreated. In
     * this class they are read by printWeas, which logs their sizes.
     */
    private static List<Question> tipo1, tipo2, tipo3;
    /**
     * The Game whose question list is used up as the player answers. The "next" handler removes
     * the question at TRIVIA_ACTUAL after each answer and passes the shorter list to the next
     * instance.
     */
    private static Game trivia;
    /**
     * The Game that initTrivias reads the displayed question from. It is also handed unchanged to
     * TriviaMaxFragment, TriviaShare and the next TriviaFragment.
     */
    private Game returnTrivia;
    /**
     * Nothing in this class assigns TRIVIA_ACTUAL, so every lookup reads index 0, the head of the
     * list, and moving forward works by removing that head. TRIVIA_ACTUAL_1..3 count the questions
     * of each type that this instance has shown, and newInstance sets them back to 0.
     * TOTAL_TRIVIAS counts the leading run of questions that belong to NIVEL_ACTUAL.
     */
    private static int TRIVIA_ACTUAL = 0,
                       TRIVIA_ACTUAL_1 = 0,
                       TRIVIA_ACTUAL_2 = 0,
                       TRIVIA_ACTUAL_3 = 0,
                       TOTAL_TRIVIAS = 0;

    /**
     * NIVEL_ACTUAL comes from the Level passed to newInstance. VIDAS starts from the lives stored
     * for the program, loses one on each wrong answer or timeout, and is written back to
     * dataGameTrivia.
     */
    private int NIVEL_ACTUAL, VIDAS;

    /**
     * Chooses the tablet or smartphone layout and the container that fragment transactions target.
     * Sizing code reads activity.IS_TABLET instead.
     */
    private boolean IS_TABLET;
    /**
     * Question number shown as the "#n" prefix of the question text. Every setDataTipo method
     * increments it, and nothing in this class resets it, so numbering continues across instances.
     */
    public static int CURRENT_TRIVIA  = 1;

    /**
     * Running score for the level: the stored puntaje plus the points of the current answer. The
     * last-question branch of the "next" handler reads it again from the row.
     */
    private static int PUNTAJE_TOTAL;

    /**
     * Local store holding one row per program, keyed by the program id as a string.
     */
    private DataBaseTrivia dataBaseTrivia;
    /**
     * In-memory copy of this program's row. Changes reach storage only through
     * dataBaseTrivia.updateGame.
     */
    private DataGameTrivia dataGameTrivia;

    /**
     * Holders for the three question layouts. The setDataTipo methods show one of them and hide
     * the other two, and lockResults and unLockResults enable or disable all three together.
     */
    private LinearLayout contenedorTriviaImagenUnica,
                         contenedorTriviaTexto;
    /**
     * Typed as ViewGroup because the tablet layout uses a RelativeLayout for this container and
     * the smartphone layout a LinearLayout.
     */
    private ViewGroup contenedorTriviaImagenes;
    /**
     * contenedorResultado is the result panel that esCorrecta reveals. contenedorTrivia is the
     * question panel that esCorrecta hides.
     */
    private RelativeLayout contenedorResultado,
                           contenedorTrivia;

    /**
     * imagen points to the question image while a question is shown, and esCorrecta later points
     * it at the result icon.
     */
    private ImageView imagen, corazon1, corazon2, corazon3;
    /**
     * The setDataTipo methods re-point the question and answer fields to the views of the active
     * layout. segundos shows the seconds left on the countdown.
     */
    private TextView pregunta, respuesta1, respuesta2, respuesta3, respuesta4, segundos;
    /**
     * Shared NuncheeCore singleton. Its guide sends answers and level scores to the server.
     */
    private NuncheeCore core = NuncheeCore.getInstance();
    private NuncheeConfigActivity activity;
    /**
     * Countdown task of the current question. It is cancelled before a new one replaces it in some
     * paths, and it is cancelled in onDestroyView and by the "next" button.
     */
    private TareaAsincrona tarea;
    private ProgressBar progressBar;

    /**
     * hayRespuesta turns true on any answer tap. That ends the countdown loop and stops
     * onPostExecute from scoring a timeout. isNewGame false means onViewCreated opens
     * TriviaMaxFragment when no question of this level is left.
     */
    private boolean hayRespuesta = false, isNewGame = false;
    /**
     * sg holds the seconds left, starts at 10 and drives the points. idAnswer keeps -1 until a tap
     * stores an answer id, and -1 means no answer is sent. timer is the smartphone image preview
     * in milliseconds, 3000 giving three one-second steps.
     */
    private int sg = 10, idAnswer = -1, timer = 3000;
    /**
     * User id copied from the host activity in onAttach and sent with the server calls.
     */
    private String user;
    private Program program;

    private Level level;

    private ImageView imageView_triviaTimer;
    private TextView textView_triviaTimer;

    /**
     * Receives the result of core.guide.addAnswer, which the "next" handler calls. A success does
     * nothing with the body, and a failure only logs.
     */
    private Callback<NuncheeGuide> answerCallback = new Callback<NuncheeGuide>() {

        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            if (nuncheeGuide.getStatus().equals ("OK")) {
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // With Retrofit 1, getResponse() is null when no HTTP response arrived, for example on
            // a network error. The catch keeps that logging from crashing the app.
            try {

                Log.e ("answer", "error url: " + error.getUrl ());
                Log.e ("answer", "error: " + error.getResponse ().getReason ());
                Log.e ("answer", "error status: " + error.getResponse ().getStatus () + "");
                Log.e ("answer", "error message: " + error.getMessage ());
            } catch (NullPointerException ex) {
                ex.printStackTrace ();
            }
        }

    };

    /**
     * Receives the result of core.guide.updateLevelsUser, sent when the last question of a level
     * is scored. On status "OK" it resets the row to a fresh game and saves it.
     */
    private Callback<NuncheeGuide> updateScoreCallback = new Callback<NuncheeGuide>() {

        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            // This runs asynchronously, after the "next" handler has already saved puntaje 0 and
            // nivel. It overwrites lives, score and the level flags, but leaves nivel as that
            // handler stored it.
            if (nuncheeGuide.getStatus ().equals ("OK")) {
                dataGameTrivia.vidas = 3;
                dataGameTrivia.puntaje = 0;
                dataGameTrivia.next_level = true;
                dataGameTrivia.game_over = false;
                dataGameTrivia.nivel_1_activo = false;
                dataGameTrivia.nivel_2_activo = false;
                dataGameTrivia.nivel_3_activo = false;
                dataBaseTrivia.updateGame (String.valueOf (program.getIdProgram ()), dataGameTrivia);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Same null-response guard as in answerCallback.
            try {

                Log.e ("updatescore", "error url: " + error.getUrl ());
                Log.e ("updatescore", "error: " + error.getResponse ().getReason ());
                Log.e ("updatescore", "error status: " + error.getResponse ().getStatus () + "");
                Log.e ("updatescore", "error message: " + error.getMessage ());
            } catch (NullPointerException ex) {
                ex.printStackTrace ();
            }
        }

    };

    /**
     * Builds the fragment by setting fields directly rather than through an arguments Bundle.
     * Assigning fragment.trivia writes the static field, so every instance now shares this Game.
     */
    public static TriviaFragment newInstance(Game returntrivia, Game trivia, Program program, boolean newGame, Level l, boolean IS_TABLET) {
        TriviaFragment fragment = new TriviaFragment ();

        fragment.trivia = trivia;

        fragment.returnTrivia = returntrivia;
        fragment.program = program;
        fragment.isNewGame = newGame;
        fragment.level = l;
        fragment.IS_TABLET = IS_TABLET;

        if (fragment.tarea != null) fragment.tarea.cancel (true);

        // onViewCreated compares the sum of these counters with TOTAL_TRIVIAS, so zeroing them
        // here makes the next separateTypes start its count from 0.
        TOTAL_TRIVIAS = 0;
        TRIVIA_ACTUAL_1 = 0;
        TRIVIA_ACTUAL_2 = 0;
        TRIVIA_ACTUAL_3 = 0;

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach (activity);
        this.activity = (NuncheeConfigActivity) activity;
        user = ((NuncheeConfigActivity) activity).USER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // The tablet and smartphone layouts use different view classes for some of the same ids.
        // The casts further down follow that split.
        if (IS_TABLET) {
            rootView = inflater.inflate (R.layout.fragment_trivia, container, false);
        } else {
            rootView = inflater.inflate (R.layout.fragment_trivia_smartphone, container, false);
        }

        corazon1 = (ImageView) rootView.findViewById (R.id.trivia_vida_1);
        corazon2 = (ImageView) rootView.findViewById (R.id.trivia_vida_2);
        corazon3 = (ImageView) rootView.findViewById (R.id.trivia_vida_3);

        ((TextView) rootView.findViewById (R.id.texto_dificultad_)).setText (level.getDescription ());

        ((TextView) rootView.findViewById (R.id.texto_dificultad_)).setTypeface (typefaceRegular);
        ((TextView) rootView.findViewById (R.id.texto_dificultad)).setTypeface (typefaceBold);

        contenedorTriviaImagenUnica = (LinearLayout) rootView.findViewById (R.id.trivia_con_imagen);

        // trivia_imagenes is a RelativeLayout on tablet and a LinearLayout on smartphone, so the
        // cast must match the layout that was inflated above.
        if (IS_TABLET) {
          contenedorTriviaImagenes = (RelativeLayout) rootView.findViewById (R.id.trivia_imagenes);
        } else {
          contenedorTriviaImagenes = (LinearLayout) rootView.findViewById (R.id.trivia_imagenes);
        }

        contenedorTriviaTexto = (LinearLayout) rootView.findViewById (R.id.trivia_solo_texto);
        contenedorResultado = (RelativeLayout) rootView.findViewById (R.id.trivia_resultado);

        RelativeLayout contenedorHeader = (RelativeLayout) rootView.findViewById (R.id.contenedor_trivia_juego_tiempo);
        contenedorTrivia = (RelativeLayout)rootView.findViewById (R.id.contenedor_trivia_juego);

        RelativeLayout.LayoutParams contenedorHeaderLP = (RelativeLayout.LayoutParams) contenedorHeader.getLayoutParams ();

        // Header size and margins are scaled by the activity's calcSize and calcSizeH helpers, on
        // tablet only.
        if (activity.IS_TABLET) {
            contenedorHeaderLP.width = activity.calcSize (50.13);
            contenedorHeaderLP.height = activity.calcSizeH (8.49);
            contenedorHeaderLP.setMargins (0, activity.calcSizeH (4.99), 0, activity.calcSizeH (4.56));
        }

        segundos = (TextView) contenedorHeader.findViewById (R.id.trivia_texto_timer);

        segundos.setTypeface (typefaceRegular);

        progressBar = (ProgressBar) rootView.findViewById (R.id.trivia_progress_bar);
        dataBaseTrivia = new DataBaseTrivia (getActivity (), "", null, 0);
        // Loads the saved state of this program. If no row exists yet, a default row is inserted
        // and read back, so dataGameTrivia has a value before its fields are read below.
        dataGameTrivia = dataBaseTrivia.selectGame (String.valueOf (program.getIdProgram ()));

        if (dataGameTrivia == null) {
            dataBaseTrivia.insertGameTrivia (String.valueOf (program.getIdProgram ()));
            dataGameTrivia = dataBaseTrivia.selectGame (String.valueOf (program.getIdProgram ()));
        }

        // NIVEL_ACTUAL must be set before onViewCreated calls separateTypes, which filters
        // questions by it.
        NIVEL_ACTUAL = level.getIdLevel ();
        VIDAS = dataGameTrivia.vidas;

        Log.e ("TriviaFragment", "NIVEL_ACTUAL: " + NIVEL_ACTUAL);
        Log.e ("TriviaFragment", "VIDAS: " + VIDAS);

        // Replaces the hearts past the remaining count with R.drawable.vida. With 1 life hearts 3
        // and 2 change, and with 2 lives heart 3 changes. Any other count, 3 included, keeps the
        // images from the layout.
        switch (VIDAS) {
            case 1:
                corazon3.setImageResource (R.drawable.vida);
                corazon2.setImageResource (R.drawable.vida);
                break;
            case 2:
                corazon3.setImageResource (R.drawable.vida);
                break;
            default:
                break;
        }

        // Runs after the hearts have been looked up above, because setUpUI tints them.
        setUpUI ();

        return rootView;
    }

    /**
     * Logs the type list sizes and the counters for debugging.
     */
    private void printWeas() {
        if (tipo1 != null) Log.e ("TriviaFragment", "tipo1: " + tipo1.size ());
        if (tipo2 != null) Log.e ("TriviaFragment", "tipo2: " + tipo2.size ());
        if (tipo3 != null) Log.e ("TriviaFragment", "tipo3: " + tipo3.size ());
        Log.e ("TriviaFragment", "TOTAL_TRIVIAS: " + TOTAL_TRIVIAS);
        Log.e ("TriviaFragment", "TRIVIA_ACTUAL_1: " + TRIVIA_ACTUAL_1);
        Log.e ("TriviaFragment", "TRIVIA_ACTUAL_2: " + TRIVIA_ACTUAL_2);
        Log.e ("TriviaFragment", "TRIVIA_ACTUAL_3: " + TRIVIA_ACTUAL_3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
        separateTypes (trivia.getData ().getQuestions ());

        // newInstance zeroed the type counters and no question has been shown yet, so the sum is 0
        // here. The branch is taken whenever TOTAL_TRIVIAS is above 0, that is, when the head
        // question belongs to the current level.
        if (TRIVIA_ACTUAL_1 + TRIVIA_ACTUAL_2 + TRIVIA_ACTUAL_3 < TOTAL_TRIVIAS) {
            initTrivias (returnTrivia);
        } else if (!isNewGame) {
            Log.e ("TriviaFragment", "No hay más trivias!");
            Toast.makeText (activity, "No hay más trivias!", Toast.LENGTH_LONG).show ();
            TriviaMaxFragment fragmentoTrivia = TriviaMaxFragment.newInstance (program, returnTrivia, true);

            FragmentTransaction ft = getFragmentManager ().beginTransaction ();

            // Adding to the back stack lets Back return to this question screen.
            ft.addToBackStack (null);

            if (IS_TABLET) {
                ft.replace (R.id.trivias_content_TFullPreview, fragmentoTrivia);
            } else {
                ft.replace (R.id.layer_trivias, fragmentoTrivia);
            }

            ft.commit ();
        }
    }

    /**
     * Disables every view in the three question layouts while the answer fade runs, so a second
     * tap cannot start another result. The "next" button calls unLockResults.
     */
    private void lockResults() {
        enableDisableView (contenedorTriviaImagenUnica, false);
        enableDisableView (contenedorTriviaImagenes, false);
        enableDisableView (contenedorTriviaTexto, false);
    }

    private void unLockResults() {
        enableDisableView (contenedorTriviaImagenUnica, true);
        enableDisableView (contenedorTriviaImagenes, true);
        enableDisableView (contenedorTriviaTexto, true);
    }

    /**
     * Walks the tree depth-first and sets the enabled flag on the view and on all of its
     * descendants.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled (enabled);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView (group.getChildAt (idx), enabled);
            }
        }
    }

    /**
     * Looks only at the question at TRIVIA_ACTUAL. Text and four-image questions start the
     * countdown at once. Image-plus-text questions start it later: on tablet when the image has
     * loaded, on smartphone when the three-second preview ends in finishImageTextTrivia. An index
     * past the end or an unknown type shows nothing.
     */
    private void initTrivias(Game questions) {
        if (TRIVIA_ACTUAL < questions.getData ().getQuestions ().size ()) {
            switch (questions.getData ().getQuestions ().get (TRIVIA_ACTUAL).getType ()) {
                case 1: // solo texto
                    if (questions.getData ().getQuestions ().size () >= TRIVIA_ACTUAL) setDataTipo1 (questions.getData ().getQuestions ().get (TRIVIA_ACTUAL));

                    // Cancels any earlier countdown first, so two tasks do not both update the
                    // progress bar and seconds text.
                    if (tarea != null) tarea.cancel (true);

                    tarea = new TareaAsincrona ();
                    tarea.execute (100);

                    break;


                case 2: // imagen + texto

                    if (questions.getData ().getQuestions ().size () >= TRIVIA_ACTUAL) {

                        // Tablet and smartphone need separate setup, because the smartphone flow
                        // shows the image alone first and attaches the answers afterwards.
                        if (IS_TABLET) {
                          setDataTipo2 (questions.getData ().getQuestions ().get (TRIVIA_ACTUAL));
                        } else {
                          setDataTipo2Smartphone (questions.getData ().getQuestions ().get (TRIVIA_ACTUAL));
                        }
                    }

                    break;


                // Picasso loads the four answer images on its own, so the countdown here starts
                // without waiting for them.
                case 3: // todo imagenes
                    if (questions.getData ().getQuestions ().size () >= TRIVIA_ACTUAL) setDataTipo3 (questions.getData ().getQuestions ().get (TRIVIA_ACTUAL));

                    tarea = new TareaAsincrona ();
                    tarea.execute (100);

                    break;
            }
        }
    }

    /**
     * Ends the current run. It stops the countdown, writes a fresh game row (3 lives, 0 points,
     * level flags cleared) and opens TriviaMaxFragment.
     */
    public void resetTrivia() {
        if (tarea != null) tarea.cancel (true);

        VIDAS = 3;

        // game_over is set just before it is tested, so the reset branch runs on every call.
        dataGameTrivia.game_over = true;

        if (dataGameTrivia.game_over) {
            dataGameTrivia.vidas = 3;
            dataGameTrivia.puntaje = 0;
            dataGameTrivia.next_level = true;
            dataGameTrivia.game_over = false;
            dataGameTrivia.nivel_1_activo = false;
            dataGameTrivia.nivel_2_activo = false;
            dataGameTrivia.nivel_3_activo = false;

            dataBaseTrivia.updateGame (String.valueOf (program.getIdProgram ()), dataGameTrivia);

            TriviaMaxFragment fragmentoTrivia = TriviaMaxFragment.newInstance (program, returnTrivia, true);
            FragmentTransaction ft = getFragmentManager ().beginTransaction ();

            ft.addToBackStack (null);

            if (IS_TABLET) {
                ft.replace (R.id.trivias_content_TFullPreview, fragmentoTrivia);
            } else {
                ft.replace (R.id.layer_trivias, fragmentoTrivia);
            }

            ft.commit ();
        }
    }

    /**
     * Fills the three type lists and adds to TOTAL_TRIVIAS for the leading run of questions whose
     * level equals NIVEL_ACTUAL. The loop stops at the first question from another level. Example:
     * levels [1, 1, 2, 1] with NIVEL_ACTUAL 1 give TOTAL_TRIVIAS 2, and the last two questions are
     * not looked at.
     */
    public void separateTypes(List<Question> questions) {
        tipo1 = new ArrayList<Question> ();
        tipo2 = new ArrayList<Question> ();
        tipo3 = new ArrayList<Question> ();

        for (Question q : questions) {
            // TOTAL_TRIVIAS is not zeroed in this method. The count adds to whatever value the
            // field holds, and newInstance is what resets it.
            if (q.getLevel () == NIVEL_ACTUAL) {
                TOTAL_TRIVIAS++;
            } else {
                break;
            }

            // A question whose type is not 1, 2 or 3 is still counted in TOTAL_TRIVIAS but lands
            // in no list.
            switch (q.getType ()) {
                case 1:
                    tipo1.add (q);
                    break;
                case 2:
                    tipo2.add (q);
                    break;
                case 3:
                    tipo3.add (q);
                    break;
            }
        }
    }

    // se prende una opcion
    private void fadeImageView(ImageView iv, final boolean isRealOption) {
        // With one value, the animator fades alpha from the view's current alpha up to 1 over the
        // 1300 ms set below.
        ObjectAnimator anim = ObjectAnimator.ofFloat (iv, "alpha", 1f);
        AnimatorSet animSet = new AnimatorSet ();
        animSet.play (anim);
        animSet.setDuration (1300);
        animSet.addListener (new Animator.AnimatorListener () {

            // Locking at the start means no answer can be tapped while the fade runs.
            @Override
            public void onAnimationStart(Animator animator) {
                lockResults ();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The result screen appears only when the fade ends. A cancelled animation does
                // not reach esCorrecta.
                esCorrecta (isRealOption);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });

        animSet.start ();
    }

    // animación "se presiona" y luego "se prende"
    private void animateUserClick(View target, ImageView iv) {
        // Squeezes the tapped answer to 85% of its width, pivoting on its left edge at half
        // height, with no vertical change. setFillAfter keeps it squeezed after the 250 ms.
        ScaleAnimation anim1 = new ScaleAnimation (1f, .85f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim1.setFillAfter (true);
        anim1.setDuration (250);
        target.startAnimation (anim1);

        // se prende alpha
        com.nineoldandroids.animation.ObjectAnimator progress = com.nineoldandroids.animation.ObjectAnimator.ofFloat (iv, "alpha", 0f, 1f);
        progress.setDuration (250);
        // Uses the NineOldAndroids animator. The 250 ms fade-in overlaps the 1300 ms fade that
        // fadeImageView starts on the same check icon right after.
        progress.start ();
    }

    // pregunta de texto solamente
    public void setDataTipo1(final Question q) {
        // Visibility codes: 0 is View.VISIBLE and 8 is View.GONE. A container that is INVISIBLE
        // (4) is left unchanged by these checks.
        if (contenedorTriviaImagenUnica.getVisibility () == 0) contenedorTriviaImagenUnica.setVisibility (View.GONE);
        if (contenedorTriviaImagenes.getVisibility () == 0) contenedorTriviaImagenes.setVisibility (View.GONE);
        if (contenedorTriviaTexto.getVisibility () == 8) contenedorTriviaTexto.setVisibility (View.VISIBLE);

        // Points the shared question and answer fields at the text-only layout, which esCorrecta
        // and the listeners below expect to be current.
        pregunta = (TextView) contenedorTriviaTexto.findViewById (R.id.trivia_pregunta_juego);
        respuesta1 = (TextView) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta1);
        respuesta2 = (TextView) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta2);
        respuesta3 = (TextView) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta3);
        respuesta4 = (TextView) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta4);

        pregunta.setTypeface (typefaceBold);
        respuesta1.setTypeface (typefaceRegular);
        respuesta2.setTypeface (typefaceRegular);
        respuesta3.setTypeface (typefaceRegular);
        respuesta4.setTypeface (typefaceRegular);

        final RelativeLayout respuestaTexto1 = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_pregunta_1);
        final RelativeLayout respuestaTexto2 = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_pregunta_2);
        final RelativeLayout respuestaTexto3 = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_pregunta_3);
        final RelativeLayout respuestaTexto4 = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_pregunta_4);

        // On tablet the question, the four answer rows and their letter badges are resized with
        // the activity's calcSize and calcSizeH helpers. The phone keeps the layout's sizes.
        if (activity.IS_TABLET) {
            pregunta.getLayoutParams ().width = activity.calcSize (48.3);

            LinearLayout.LayoutParams respuestaTexto1LP = (LinearLayout.LayoutParams) respuestaTexto1.getLayoutParams ();
            respuestaTexto1LP.width = activity.calcSize (46.82);
            respuestaTexto1LP.height = activity.calcSizeH (8.61);
            respuestaTexto1LP.setMargins (0, activity.calcSizeH (4.99), 0, 0);

            LinearLayout.LayoutParams respuestaTexto2LP = (LinearLayout.LayoutParams) respuestaTexto2.getLayoutParams ();
            respuestaTexto2LP.width = activity.calcSize (46.82);
            respuestaTexto2LP.height = activity.calcSizeH (8.61);
            respuestaTexto2LP.setMargins (0, activity.calcSizeH (1.62), 0, 0);

            LinearLayout.LayoutParams respuestaTexto3LP = (LinearLayout.LayoutParams) respuestaTexto3.getLayoutParams ();
            respuestaTexto3LP.width = activity.calcSize (46.82);
            respuestaTexto3LP.height = activity.calcSizeH (8.61);
            respuestaTexto3LP.setMargins (0, activity.calcSizeH (1.62), 0, 0);

            LinearLayout.LayoutParams respuestaTexto4LP = (LinearLayout.LayoutParams) respuestaTexto4.getLayoutParams ();
            respuestaTexto4LP.width = activity.calcSize (46.82);
            respuestaTexto4LP.height = activity.calcSizeH (8.61);
            respuestaTexto4LP.setMargins (0, activity.calcSizeH (1.62), 0, 0);

            RelativeLayout triviaTXT_respuesta1_letra = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta1_letra);
            RelativeLayout triviaTXT_respuesta2_letra = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta2_letra);
            RelativeLayout triviaTXT_respuesta3_letra = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta3_letra);
            RelativeLayout triviaTXT_respuesta4_letra = (RelativeLayout) contenedorTriviaTexto.findViewById (R.id.triviaTXT_respuesta4_letra);

            triviaTXT_respuesta1_letra.getLayoutParams ().width = activity.calcSize (5.37);
            triviaTXT_respuesta2_letra.getLayoutParams ().width = activity.calcSize (5.37);
            triviaTXT_respuesta3_letra.getLayoutParams ().width = activity.calcSize (5.37);
            triviaTXT_respuesta4_letra.getLayoutParams ().width = activity.calcSize (5.37);
        }


        final View linearLayout_answer_1 = respuestaTexto1.findViewById (R.id.triviaTXT_linearLayout_answer_1);
        final View linearLayout_answer_2 = respuestaTexto2.findViewById (R.id.triviaTXT_linearLayout_answer_2);
        final View linearLayout_answer_3 = respuestaTexto3.findViewById (R.id.triviaTXT_linearLayout_answer_3);
        final View linearLayout_answer_4 = respuestaTexto4.findViewById (R.id.triviaTXT_linearLayout_answer_4);

        // A non-empty answer list must hold at least four answers, because indices 0 to 3 are
        // read. A list of 1 to 3 answers throws IndexOutOfBoundsException. An empty list leaves
        // the layout's texts in place.
        if (q.getAnswers ().size () > 0) {
            pregunta.setText ("#"+CURRENT_TRIVIA+" "+q.getText ());
            respuesta1.setText (q.getAnswers ().get (0).getText ());
            respuesta2.setText (q.getAnswers ().get (1).getText ());
            respuesta3.setText (q.getAnswers ().get (2).getText ());
            respuesta4.setText (q.getAnswers ().get (3).getText ());
        }

        // The counters advance even when the answer list is empty, so the question still counts as
        // shown.
        TRIVIA_ACTUAL_1++;
        CURRENT_TRIVIA++;

        // Each answer tap records the answer id, picks the correct or wrong icon from
        // isRealOption, tints it with the core drawer color and squeezes the row. fadeImageView
        // then leads to esCorrecta. Setting hayRespuesta stops the countdown task.
        respuestaTexto1.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;
                ImageView check = (ImageView) respuestaTexto1.findViewById (R.id.triviaTXT1_image_check);

                if (activity.IS_TABLET) {
                  check.getLayoutParams ().height = activity.calcSizeH (8.1);
                  check.getLayoutParams ().width = activity.calcSizeH (8.1);
                }

                idAnswer = q.getAnswers ().get (0).getId ();

                if (q.getAnswers ().get (0).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                // Color.parseColor throws IllegalArgumentException if getDrawerColorBg returns a
                // string that is not a valid color.
                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_1, check);

                fadeImageView (check, q.getAnswers ().get (0).isRealOption ());
            }

        });

        // Same flow as the first answer, using the second answer and its check icon.
        respuestaTexto2.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaTexto2.findViewById (R.id.triviaTXT2_image_check);

                if (activity.IS_TABLET) {
                    check.getLayoutParams ().height = activity.calcSizeH (8.1);
                    check.getLayoutParams ().width = activity.calcSizeH (8.1);
                }

                idAnswer = q.getAnswers ().get (1).getId ();

                if (q.getAnswers ().get (1).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_2, check);

                fadeImageView (check, q.getAnswers ().get (1).isRealOption ());
            }

        });

        // Same flow, using the third answer.
        respuestaTexto3.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaTexto3.findViewById (R.id.triviaTXT3_image_check);

                if (activity.IS_TABLET) {
                    check.getLayoutParams ().height = activity.calcSizeH (8.1);
                    check.getLayoutParams ().width = activity.calcSizeH (8.1);
                }

                idAnswer = q.getAnswers ().get (2).getId ();

                if (q.getAnswers ().get (2).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_3, check);

                fadeImageView (check, q.getAnswers ().get (2).isRealOption ());
            }

        });

        // Same flow, using the fourth answer.
        respuestaTexto4.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaTexto4.findViewById (R.id.triviaTXT4_image_check);

                if (activity.IS_TABLET) {
                    check.getLayoutParams ().height = activity.calcSizeH (8.1);
                    check.getLayoutParams ().width = activity.calcSizeH (8.1);
                }

                idAnswer = q.getAnswers ().get (3).getId ();

                if (q.getAnswers ().get (3).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_4, check);

                fadeImageView (check, q.getAnswers ().get (3).isRealOption ());
            }

        });
    }

    // pregunta con imagen y texto juntos
    public void setDataTipo2(final Question q) {
        if (contenedorTriviaImagenUnica.getVisibility () == 8) contenedorTriviaImagenUnica.setVisibility (View.VISIBLE);
        if (contenedorTriviaImagenes.getVisibility () == 0) contenedorTriviaImagenes.setVisibility (View.GONE);
        if (contenedorTriviaTexto.getVisibility () == 0) contenedorTriviaTexto.setVisibility (View.GONE);

        pregunta = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.trivia1img_pregunta_juego);
        // The question width matches the image width set below (48.3), so both line up in the
        // column.
        pregunta.getLayoutParams ().width = activity.calcSize (48.3);

        respuesta1 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta1);
        respuesta2 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta2);
        respuesta3 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta3);
        respuesta4 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta4);

        final RelativeLayout respuestaImagenUnica1 = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_1);
        final RelativeLayout respuestaImagenUnica2 = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_2);
        final RelativeLayout respuestaImagenUnica3 = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_3);
        final RelativeLayout respuestaImagenUnica4 = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_4);

        RelativeLayout.LayoutParams respuestaImagenUnica1LP = (RelativeLayout.LayoutParams) respuestaImagenUnica1.getLayoutParams ();
        RelativeLayout.LayoutParams respuestaImagenUnica2LP = (RelativeLayout.LayoutParams) respuestaImagenUnica2.getLayoutParams ();
        RelativeLayout.LayoutParams respuestaImagenUnica3LP = (RelativeLayout.LayoutParams) respuestaImagenUnica3.getLayoutParams ();
        RelativeLayout.LayoutParams respuestaImagenUnica4LP = (RelativeLayout.LayoutParams) respuestaImagenUnica4.getLayoutParams ();

        // All four answer cells get the same size. Only cells 1 and 4 get margins, 1 on its right
        // and bottom and 4 on its left and top, which opens a gap between the cells of the 2x2
        // grid.
        respuestaImagenUnica1LP.height = activity.calcSizeH (6.49);
        respuestaImagenUnica1LP.width = activity.calcSize (23.89);
        respuestaImagenUnica1LP.setMargins (0, 0, activity.calcSizeH (1.06), activity.calcSizeH (1.06));

        respuestaImagenUnica2LP.height = activity.calcSizeH (6.49);
        respuestaImagenUnica2LP.width = activity.calcSize (23.89);

        respuestaImagenUnica3LP.height = activity.calcSizeH (6.49);
        respuestaImagenUnica3LP.width = activity.calcSize (23.89);

        respuestaImagenUnica4LP.height = activity.calcSizeH (6.49);
        respuestaImagenUnica4LP.width = activity.calcSize (23.89);
        respuestaImagenUnica4LP.setMargins (activity.calcSizeH (1.06), activity.calcSizeH (1.06), 0, 0);

        RelativeLayout linearLayout_answer_1_letra = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.linearLayout_answer_1_letra);
        RelativeLayout linearLayout_answer_2_letra = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.linearLayout_answer_2_letra);
        RelativeLayout linearLayout_answer_3_letra = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.linearLayout_answer_3_letra);
        RelativeLayout linearLayout_answer_4_letra = (RelativeLayout) contenedorTriviaImagenUnica.findViewById (R.id.linearLayout_answer_4_letra);

        linearLayout_answer_1_letra.getLayoutParams ().width = activity.calcSize (4.03);
        linearLayout_answer_2_letra.getLayoutParams ().width = activity.calcSize (4.03);
        linearLayout_answer_3_letra.getLayoutParams ().width = activity.calcSize (4.03);
        linearLayout_answer_4_letra.getLayoutParams ().width = activity.calcSize (4.03);

        final View linearLayout_answer_1 = respuestaImagenUnica1.findViewById (R.id.linearLayout_answer_1);
        final View linearLayout_answer_2 = respuestaImagenUnica2.findViewById (R.id.linearLayout_answer_2);
        final View linearLayout_answer_3 = respuestaImagenUnica3.findViewById (R.id.linearLayout_answer_3);
        final View linearLayout_answer_4 = respuestaImagenUnica4.findViewById (R.id.linearLayout_answer_4);

        imagen = (ImageView) contenedorTriviaImagenUnica.findViewById (R.id.trivia_imagen_juego);

        LinearLayout.LayoutParams imagenLP = (LinearLayout.LayoutParams) imagen.getLayoutParams ();
        imagenLP.width = activity.calcSize (48.3);
        imagenLP.height = activity.calcSizeH (21.54);
        imagenLP.setMargins (0, 0, 0, activity.calcSizeH (3.37));

        // The question text and answers need four answers, as in setDataTipo1. The image request
        // is made only when answers exist.
        if (q.getAnswers ().size () > 0) {
            pregunta.setText ("#"+CURRENT_TRIVIA+" "+q.getText ());
            respuesta1.setText (q.getAnswers ().get (0).getText ());
            respuesta2.setText (q.getAnswers ().get (1).getText ());
            respuesta3.setText (q.getAnswers ().get (2).getText ());
            respuesta4.setText (q.getAnswers ().get (3).getText ());
            Log.e ("TriviaFragment", "CARGANDO IMAGEN PREGUNTA TIPO 2");

            // AQuery looks up trivia_imagen_juego in the activity's views and loads q.getImage()
            // with memory and file caching on. The callback runs on the UI thread once the request
            // completes.
            new AQuery (activity).id(R.id.trivia_imagen_juego)
                    .image (String.valueOf (q.getImage ()), true, true, 0, 0, new BitmapAjaxCallback () {

                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            Log.e ("TriviaFragment", "IMAGEN CARGADA PREGUNTA TIPO 2");
                            // The countdown starts only once the image has arrived, so loading
                            // time does not eat into the player's ten seconds.
                            tarea = new TareaAsincrona ();
                            tarea.execute (100);

                            iv.setImageBitmap (bm);
                        }

                    });
        }

        // Counted when setup runs, before the image arrives.
        TRIVIA_ACTUAL_2++;
        CURRENT_TRIVIA++;

        // Same answer flow as the text question. Here the check icon gets a fixed calcSizeH(6.0)
        // square on tablet.
        respuestaImagenUnica1.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica1.findViewById (R.id.trivia1IMG1_image_check);

                check.getLayoutParams ().height = activity.calcSizeH (6.0);
                check.getLayoutParams ().width = activity.calcSizeH (6.0);

                idAnswer = q.getAnswers ().get (0).getId ();

                if (q.getAnswers ().get (0).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_1, check);

                fadeImageView (check, q.getAnswers ().get (0).isRealOption ());
            }

        });

        // Same flow, using the second answer.
        respuestaImagenUnica2.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica2.findViewById (R.id.trivia1IMG2_image_check);

                check.getLayoutParams ().height = activity.calcSizeH (6.0);
                check.getLayoutParams ().width = activity.calcSizeH (6.0);

                idAnswer = q.getAnswers ().get (1).getId ();

                if (q.getAnswers ().get (1).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_2, check);

                fadeImageView (check, q.getAnswers ().get (1).isRealOption ());
            }

        });

        // Same flow, using the third answer.
        respuestaImagenUnica3.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica3.findViewById (R.id.trivia1IMG3_image_check);

                check.getLayoutParams ().height = activity.calcSizeH (6.0);
                check.getLayoutParams ().width = activity.calcSizeH (6.0);

                idAnswer = q.getAnswers ().get (2).getId ();

                if (q.getAnswers ().get (2).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_3, check);

                fadeImageView (check, q.getAnswers ().get (2).isRealOption ());
            }

        });

        // Same flow, using the fourth answer.
        respuestaImagenUnica4.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica4.findViewById (R.id.trivia1IMG4_image_check);

                check.getLayoutParams ().height = activity.calcSizeH (6.0);
                check.getLayoutParams ().width = activity.calcSizeH (6.0);

                idAnswer = q.getAnswers ().get (3).getId ();

                if (q.getAnswers ().get (3).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_4, check);

                fadeImageView (check, q.getAnswers ().get (3).isRealOption ());
            }

        });
    }

    /**
     * Smartphone image-plus-text question, in two phases. This method shows the question and the
     * image with the timer hidden. When the image loads, initTimer runs a three-second preview,
     * and only then does finishImageTextTrivia reveal the answers, attach their listeners and
     * start the countdown.
     */
    public void setDataTipo2Smartphone(final Question q) {

        if (contenedorTriviaImagenUnica.getVisibility () == 8) {
          contenedorTriviaImagenUnica.setVisibility (View.VISIBLE);
        }

        if (contenedorTriviaImagenes.getVisibility () == 0) {
          contenedorTriviaImagenes.setVisibility (View.GONE);
        }

        if (contenedorTriviaTexto.getVisibility () == 0) {
          contenedorTriviaTexto.setVisibility (View.GONE);
        }

        // The smartphone layout needs no tablet resizing, so this method only looks up views and
        // sets typefaces and colors.
        pregunta = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.trivia1img_pregunta_juego);

        respuesta1 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta1);
        respuesta2 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta2);
        respuesta3 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta3);
        respuesta4 = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.respuesta4);

        pregunta.setTypeface (typefaceBold);
        respuesta1.setTypeface (typefaceRegular);
        respuesta2.setTypeface (typefaceRegular);
        respuesta3.setTypeface (typefaceRegular);
        respuesta4.setTypeface (typefaceRegular);

        imagen = (ImageView) contenedorTriviaImagenUnica.findViewById (R.id.trivia_imagen_juego);

        imagen.getLayoutParams ().height = activity.calcSizeH (22.00);

        imageView_triviaTimer = (ImageView) contenedorTriviaImagenUnica.findViewById (R.id.imageView_triviaTimer);
        textView_triviaTimer = (TextView) contenedorTriviaImagenUnica.findViewById (R.id.textView_triviaTimer);
        textView_triviaTimer.setTypeface(typefaceBold);
        imageView_triviaTimer.setColorFilter (getResources ().getColor (R.color.vivo_play_purple));
        textView_triviaTimer.setTextColor (getResources ().getColor (R.color.vivo_play_purple));
        // INVISIBLE rather than GONE keeps the timer's space in the layout, so the layout does not
        // shift when the timer appears after the image loads.
        imageView_triviaTimer.setVisibility (View.INVISIBLE);
        textView_triviaTimer.setVisibility (View.INVISIBLE);

        if (q.getAnswers ().size () > 0) {
            pregunta.setText ("#"+CURRENT_TRIVIA+" "+q.getText ());
            respuesta1.setText (q.getAnswers ().get (0).getText ());
            respuesta2.setText (q.getAnswers ().get (1).getText ());
            respuesta3.setText (q.getAnswers ().get (2).getText ());
            respuesta4.setText (q.getAnswers ().get (3).getText ());
            Log.e ("TriviaFragment", "iniciando descarga imagen");

            Log.e ("TriviaFragment", "CARGANDO IMAGEN PREGUNTA TIPO 2");

            new AQuery (activity).id(R.id.trivia_imagen_juego)
                    .image (String.valueOf (q.getImage ()), true, true, 0, 0, new BitmapAjaxCallback () {

                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            Log.e ("TriviaFragment", "IMAGEN CARGADA PREGUNTA TIPO 2");

                            // The timer icon and text are made visible only after the bitmap is
                            // set, so the preview starts once the image is on screen.
                            iv.setImageBitmap (bm);

                            imageView_triviaTimer.setVisibility (View.VISIBLE);
                            textView_triviaTimer.setVisibility (View.VISIBLE);
                            Log.e ("TriviaFragment", "init timer");
                            // Passes the field timer, 3000 ms on a fresh instance, which gives
                            // three one-second steps.
                            initTimer (textView_triviaTimer, imageView_triviaTimer, timer, q);
                        }

                    });
        }

        // As on tablet, the counters advance when setup runs, not when the answers appear.
        TRIVIA_ACTUAL_2++;
        CURRENT_TRIVIA++;

    }

    /**
     * One step of the preview. It shows the whole seconds left (timer / 1000) and spins the icon
     * two turns in 1000 ms. When the spin ends, the field timer drops by 1000. Trace: 3000 shows
     * "3", then 2000 shows "2", then 1000 shows "1", then 0 ends the preview. The parameter
     * shadows the field and is used only for the text.
     */
    private void initTimer(final TextView textView_triviaTimer, final ImageView imageView_triviaTimer, int timer, final Question q) {
        com.nineoldandroids.animation.ObjectAnimator progress = com.nineoldandroids.animation.ObjectAnimator.ofFloat (imageView_triviaTimer, "rotation", 0f, 720f);
        progress.setDuration (1000);
        textView_triviaTimer.setText (String.valueOf (timer / 1000));

        progress.addListener (new com.nineoldandroids.animation.Animator.AnimatorListener () {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // The field, not the parameter, is decremented, so the recursive calls share one
                // remaining time.
                TriviaFragment.this.timer -= 1000;

                if (TriviaFragment.this.timer <= 0) {
                    // Resets the field to 3000 so that a later preview in this instance starts
                    // again from three seconds.
                    TriviaFragment.this.timer = 3000;
                    imageView_triviaTimer.setVisibility (View.GONE);
                    textView_triviaTimer.setVisibility (View.GONE);
                    // The question image is hidden when the preview ends, which makes room for the
                    // answers.
                    imagen.setVisibility (View.GONE);

                    finishImageTextTrivia (q);
                } else {
                    initTimer (textView_triviaTimer, imageView_triviaTimer, TriviaFragment.this.timer, q);
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
            }

        });

        progress.start ();
    }

    /**
     * Second phase of the smartphone image question. It starts the ten-second countdown, shows the
     * answer block and attaches the answer listeners, which follow the same flow as on tablet.
     */
    private void finishImageTextTrivia(final Question q) {
        tarea = new TareaAsincrona ();
        tarea.execute (100);
        Log.e ("TriviaFragment", "finishImageTextTrivia");

        LinearLayout linearLayout_triviaImagenRespuestas = (LinearLayout) contenedorTriviaImagenUnica.findViewById (R.id.linearLayout_triviaImagenRespuestas);

        // The answer block stays GONE during the preview, so no answer can be tapped before the
        // countdown starts.
        if (linearLayout_triviaImagenRespuestas.getVisibility () == View.GONE) {
            linearLayout_triviaImagenRespuestas.setVisibility (View.VISIBLE);
        }

        // On the smartphone layout the answer cells are FrameLayouts, while setDataTipo2 casts the
        // same ids to RelativeLayout on tablet.
        final FrameLayout respuestaImagenUnica1 = (FrameLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_1);
        final FrameLayout respuestaImagenUnica2 = (FrameLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_2);
        final FrameLayout respuestaImagenUnica3 = (FrameLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_3);
        final FrameLayout respuestaImagenUnica4 = (FrameLayout) contenedorTriviaImagenUnica.findViewById (R.id.trivia_pregunta_4);

        final View linearLayout_answer_1 = respuestaImagenUnica1.findViewById (R.id.linearLayout_answer_1);
        final View linearLayout_answer_2 = respuestaImagenUnica2.findViewById (R.id.linearLayout_answer_2);
        final View linearLayout_answer_3 = respuestaImagenUnica3.findViewById (R.id.linearLayout_answer_3);
        final View linearLayout_answer_4 = respuestaImagenUnica4.findViewById (R.id.linearLayout_answer_4);

        // Same answer flow as on tablet, without resizing the check icon.
        respuestaImagenUnica1.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica1.findViewById (R.id.trivia1IMG1_image_check);

                idAnswer = q.getAnswers ().get (0).getId ();

                if (q.getAnswers ().get (0).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_1, check);

                fadeImageView (check, q.getAnswers ().get (0).isRealOption ());
            }

        });

        // Same flow, using the second answer.
        respuestaImagenUnica2.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica2.findViewById (R.id.trivia1IMG2_image_check);

                idAnswer = q.getAnswers ().get (1).getId ();

                if (q.getAnswers ().get (1).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_2, check);

                fadeImageView (check, q.getAnswers ().get (1).isRealOption ());
            }

        });

        // Same flow, using the third answer.
        respuestaImagenUnica3.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica3.findViewById (R.id.trivia1IMG3_image_check);

                idAnswer = q.getAnswers ().get (2).getId ();

                if (q.getAnswers ().get (2).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_3, check);

                fadeImageView (check, q.getAnswers ().get (2).isRealOption ());
            }

        });

        // Same flow, using the fourth answer.
        respuestaImagenUnica4.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                ImageView check = (ImageView) respuestaImagenUnica4.findViewById (R.id.trivia1IMG4_image_check);

                idAnswer = q.getAnswers ().get (3).getId ();

                if (q.getAnswers ().get (3).isRealOption ()) {
                    check.setImageResource (R.drawable.correcto);
                } else {
                    check.setImageResource (R.drawable.cerrar);
                }

                check.setColorFilter (Color.parseColor (activity.core.getDrawerColorBg ()));

                animateUserClick (linearLayout_answer_4, check);

                fadeImageView (check, q.getAnswers ().get (3).isRealOption ());
            }

        });
    }

    // 4 imagenes
    public void setDataTipo3(final Question q) {

        if (contenedorTriviaImagenUnica.getVisibility () == 0) {
            contenedorTriviaImagenUnica.setVisibility (View.GONE);
        }

        if (contenedorTriviaImagenes.getVisibility () == 8) {
            contenedorTriviaImagenes.setVisibility (View.VISIBLE);
        }

        if (contenedorTriviaTexto.getVisibility () == 0) {
            contenedorTriviaTexto.setVisibility (View.GONE);
        }

        final RelativeLayout contenedor_trivia_imagen1 = (RelativeLayout) contenedorTriviaImagenes.findViewById (R.id.contenedor_trivia_imagen1);
        final RelativeLayout contenedor_trivia_imagen2 = (RelativeLayout) contenedorTriviaImagenes.findViewById (R.id.contenedor_trivia_imagen2);
        final RelativeLayout contenedor_trivia_imagen3 = (RelativeLayout) contenedorTriviaImagenes.findViewById (R.id.contenedor_trivia_imagen3);
        final RelativeLayout contenedor_trivia_imagen4 = (RelativeLayout) contenedorTriviaImagenes.findViewById (R.id.contenedor_trivia_imagen4);

        final ImageView imagen1 = (ImageView) contenedorTriviaImagenes.findViewById (R.id.trivia_imagen1);
        final ImageView imagen2 = (ImageView) contenedorTriviaImagenes.findViewById (R.id.trivia_imagen2);
        final ImageView imagen3 = (ImageView) contenedorTriviaImagenes.findViewById (R.id.trivia_imagen3);
        final ImageView imagen4 = (ImageView) contenedorTriviaImagenes.findViewById (R.id.trivia_imagen4);

        RelativeLayout.LayoutParams imagen1LP = (RelativeLayout.LayoutParams) imagen1.getLayoutParams ();
        RelativeLayout.LayoutParams imagen2LP = (RelativeLayout.LayoutParams) imagen2.getLayoutParams ();
        RelativeLayout.LayoutParams imagen3LP = (RelativeLayout.LayoutParams) imagen3.getLayoutParams ();
        RelativeLayout.LayoutParams imagen4LP = (RelativeLayout.LayoutParams) imagen4.getLayoutParams ();

        pregunta = (TextView) contenedorTriviaImagenes.findViewById (R.id.triviaIMGS_pregunta_juego);

        pregunta.setTypeface (typefaceBold);

        // Tablet widths come from calcSize. The phone branch uses calcSizeH for both width and
        // height, and 31.59 makes the cells wider than on tablet.
        if (activity.IS_TABLET) {
          contenedor_trivia_imagen1.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen1.getLayoutParams ().width = activity.calcSize (21.59);
          contenedor_trivia_imagen2.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen2.getLayoutParams ().width = activity.calcSize (21.59);
          contenedor_trivia_imagen3.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen3.getLayoutParams ().width = activity.calcSize (21.59);
          contenedor_trivia_imagen4.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen4.getLayoutParams ().width = activity.calcSize (21.59);

          imagen1LP.height = activity.calcSizeH (37.46);
          imagen2LP.height = activity.calcSizeH (37.46);
          imagen3LP.height = activity.calcSizeH (37.46);
          imagen4LP.height = activity.calcSizeH (37.46);

          imagen1LP.setMargins (0, 0, activity.calcSize (1.2), 0);
          imagen2LP.setMargins (0, 0, activity.calcSize (1.2), 0);
          imagen3LP.setMargins (0, 0, activity.calcSize (1.2), 0);
          imagen4LP.setMargins (0, 0, activity.calcSize (1.2), 0);

          pregunta.getLayoutParams ().width = activity.calcSize (48.3);
        } else {
          contenedor_trivia_imagen1.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen1.getLayoutParams ().width = activity.calcSizeH (31.59);
          contenedor_trivia_imagen2.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen2.getLayoutParams ().width = activity.calcSizeH (31.59);
          contenedor_trivia_imagen3.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen3.getLayoutParams ().width = activity.calcSizeH (31.59);
          contenedor_trivia_imagen4.getLayoutParams ().height = activity.calcSizeH (43.07);
          contenedor_trivia_imagen4.getLayoutParams ().width = activity.calcSizeH (31.59);

          imagen1LP.height = activity.calcSizeH (37.46);
          imagen2LP.height = activity.calcSizeH (37.46);
          imagen3LP.height = activity.calcSizeH (37.46);
          imagen4LP.height = activity.calcSizeH (37.46);

          imagen1LP.setMargins (0, 0, activity.calcSize (1.2), 0);
          imagen2LP.setMargins (0, 0, activity.calcSize (1.2), 0);
          imagen3LP.setMargins (0, 0, activity.calcSize (1.2), 0);
          imagen4LP.setMargins (0, 0, activity.calcSize (1.2), 0);
        }

        // Picasso's fit() waits until the ImageView has been measured and then scales the image
        // down to it, and centerCrop fills the cell. Both rely on the sizes set just above.
        if (q.getAnswers ().size () > 0) {
            Picasso.with (activity).load (String.valueOf (q.getAnswers ().get (0).getImage ())).fit ().centerCrop ().into (imagen1);
            Picasso.with (activity).load (String.valueOf (q.getAnswers ().get (1).getImage ())).fit ().centerCrop ().into (imagen2);
            Picasso.with (activity).load (String.valueOf (q.getAnswers ().get (2).getImage ())).fit ().centerCrop ().into (imagen3);
            Picasso.with (activity).load (String.valueOf (q.getAnswers ().get (3).getImage ())).fit ().centerCrop ().into (imagen4);

            // The question text is set only when answers exist, as in the other layouts.
            pregunta.setText ("#"+CURRENT_TRIVIA+" "+q.getText ());

        }

        TRIVIA_ACTUAL_3++;
        CURRENT_TRIVIA++;

        // The tapped image itself is the touch target. Unlike the text layouts, it gets no squeeze
        // animation, only the overlay and its fade.
        imagen1.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                idAnswer = q.getAnswers ().get (0).getId ();

                 ImageView check;

                // The correct and wrong overlays take the same size and bottom margin. The device
                // type changes the size: 5.62 on tablet, 10 on phone.
                if (q.getAnswers ().get(0).isRealOption ()) {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_correcta1);
                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                      checkLP.width = activity.calcSizeH (10);
                      checkLP.height = activity.calcSizeH (10);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                } else {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_incorrecta1);

                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                        checkLP.width = activity.calcSizeH (10);
                        checkLP.height = activity.calcSizeH (10);
                        checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                }

                fadeImageView(check, q.getAnswers ().get (0).isRealOption ());
            }

        });

        // Same flow, using the second image and its overlays.
        imagen2.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                idAnswer = q.getAnswers ().get (1).getId ();

                ImageView check;

                if (q.getAnswers ().get (1).isRealOption ()) {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_correcta2);

                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                        checkLP.width = activity.calcSizeH (10);
                        checkLP.height = activity.calcSizeH (10);
                        checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                } else {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_incorrecta2);

                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                        checkLP.width = activity.calcSizeH (10);
                        checkLP.height = activity.calcSizeH (10);
                        checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                }

                fadeImageView(check, q.getAnswers ().get (1).isRealOption ());
            }

        });

        // Same flow, using the third image.
        imagen3.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                idAnswer = q.getAnswers ().get (2).getId ();

                ImageView check;

                if (q.getAnswers ().get (2).isRealOption ()) {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_correcta3);

                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                      checkLP.width = activity.calcSizeH (10);
                      checkLP.height = activity.calcSizeH (10);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                } else {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_incorrecta3);

                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                        checkLP.width = activity.calcSizeH (10);
                        checkLP.height = activity.calcSizeH (10);
                        checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                }

                fadeImageView(check, q.getAnswers ().get (2).isRealOption ());
            }

        });

        // Same flow, using the fourth image.
        imagen4.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                hayRespuesta = true;

                idAnswer = q.getAnswers ().get (3).getId ();

                ImageView check;

                if (q.getAnswers ().get (3).isRealOption ()) {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_correcta4);

                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                        checkLP.width = activity.calcSizeH (10);
                        checkLP.height = activity.calcSizeH (10);
                        checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                } else {
                    check = (ImageView) contenedorTriviaImagenes.findViewById (R.id.image_check_incorrecta4);

                    RelativeLayout.LayoutParams checkLP = (RelativeLayout.LayoutParams) check.getLayoutParams ();

                    if (activity.IS_TABLET) {
                      checkLP.width = activity.calcSizeH (5.62);
                      checkLP.height = activity.calcSizeH (5.62);
                      checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    } else {
                        checkLP.width = activity.calcSizeH (10);
                        checkLP.height = activity.calcSizeH (10);
                        checkLP.setMargins (0, 0, 0, activity.calcSizeH (3.20));
                    }

                    check.setVisibility (View.VISIBLE);
                }

                fadeImageView(check, q.getAnswers ().get (3).isRealOption ());
            }

        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops AsyncTask from calling onPostExecute, so a timeout cannot call
        // esCorrecta on views that no longer exist.
        if (tarea != null) tarea.cancel (true);
        super.onDestroyView ();
    }

    /**
     * Tints the three heart icons with the platform's dark red. onCreateView calls it after the
     * hearts are looked up.
     */
    public void setUpUI() {
        corazon1.setColorFilter (getResources ().getColor (android.R.color.holo_red_dark));
        corazon2.setColorFilter (getResources ().getColor (android.R.color.holo_red_dark));
        corazon3.setColorFilter (getResources ().getColor (android.R.color.holo_red_dark));
    }

    /**
     * Ten-second countdown for one question. doInBackground yields a tick about every 100 ms until
     * it has sent ticks 0 to params[0] (101 ticks for 100) or an answer arrives. onProgressUpdate
     * moves the bar and the seconds. onPostExecute treats a run with no answer as a wrong answer.
     */
    public class TareaAsincrona extends AsyncTask <Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            progressBar.setProgress (0);

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Long inicio = System.currentTimeMillis ();
            Long fin, delta;

            // The loop checks the clock on each pass and advances i only when more than 100 ms
            // have passed since the last tick. It exits early as soon as hayRespuesta turns true.
            for (int i = 0; i < params[0] + 1 && !hayRespuesta; ) {
                fin = System.currentTimeMillis ();
                delta = fin - inicio;

                if (delta > 100) {
                    inicio = fin;

                    publishProgress (i);

                    i++;
                }
            }

            if (hayRespuesta) {
                onCancelled ();
            }

            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The progress bar takes the tick number directly, so the layout's maximum decides how
            // full 100 ticks look.
            progressBar.setProgress (values[0]);

            // onProgressUpdate already runs on the UI thread, and runOnUiThread runs the action at
            // once there. The text therefore shows sg before the decrement below.
            activity.runOnUiThread(new Runnable () {

                @Override
                public void run() {
                    segundos.setText (sg + " segundos");
                }

            });


            // sg drops on ticks 0, 10, ..., 100. Trace: tick 0 shows 10 and then sg becomes 9,
            // tick 35 shows 6, tick 90 shows 1 and then sg becomes 0, and tick 100 leaves sg at
            // -1. An answer at tick 35 scores with sg 6.
            if (values[0] % 10 == 0) {
                sg--;
            }
        }

        @Override
        protected void onPostExecute (Integer integer) {
            // Runs on the UI thread after the loop. If no answer was tapped in time, it scores the
            // question as wrong, which costs a life.
            if (!hayRespuesta) {
                try {
                    activity.runOnUiThread(new Runnable () {

                        @Override
                        public void run() {
                            esCorrecta (false);
                        }

                    });
                } catch (NullPointerException ex) {

                    ex.printStackTrace ();
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            }
        }

    }

    /**
     * Shows the result panel and updates the game state. Points are sg * level.getScore() / 10 in
     * integer arithmetic. A correct answer adds the points to the stored score, and a wrong answer
     * or timeout costs one life. The "next" button is wired here to send the answer and move to
     * the next screen.
     */
    @TargetApi(16)
    public void esCorrecta(final boolean respuesta) {
        imagen = (ImageView) contenedorResultado.findViewById (R.id.trivia_imagen_resultado);
        TextView textoResultado = (TextView) contenedorResultado.findViewById (R.id.trivia_texto_resultado);
        textoResultado.setTypeface (typefaceBold);
        TextView textoPuntaje = (TextView) contenedorResultado.findViewById (R.id.trivia_puntaje);
        TextView trivia_puntaje2 = (TextView) contenedorResultado.findViewById (R.id.trivia_puntaje2);
        textoPuntaje.setTypeface (typefaceBold);
        trivia_puntaje2.setTypeface (typefaceRegular);
        TextView subTextoResultado = (TextView) contenedorResultado.findViewById (R.id.trivia_sub_texto_resultado);
        Button siguiente = (Button) contenedorResultado.findViewById (R.id.trivia_siguiente);
        subTextoResultado.setTypeface (typefaceBold);
        siguiente.setTypeface (typefaceBold);
        // Hiding the question panel before the result panel is shown keeps the two from appearing
        // at once.
        contenedorTrivia.setVisibility (View.GONE);


        if (contenedorResultado.getVisibility () == 8) {
            contenedorResultado.setVisibility (View.VISIBLE);
        }


        Log.e ("TriviaFragment", "sg: " + sg);
        Log.e ("TriviaFragment", "level.getScore(): " + level.getScore ());

        // Example: sg 7 and a level score of 50 give 35 points. An answer after tick 90, when sg
        // is 0, earns 0 even if correct. Timeouts take the wrong branch, so a negative sg gives no
        // points.
        int puntaje = (sg * level.getScore ()) / 10;

        if (respuesta) {
            textoResultado.setText ("Respuesta Correcta");
            subTextoResultado.setText ("Muy bien, has ganado " + puntaje + " puntos");
            textoPuntaje.setText (String.valueOf (puntaje));
            textoPuntaje.setVisibility(View.VISIBLE);
            trivia_puntaje2.setVisibility(View.VISIBLE);
            imagen.setImageResource (R.drawable.icon_coins);

            RelativeLayout moneda = (RelativeLayout)contenedorResultado.findViewById (R.id.trivia_contenedor_moneda);
            RelativeLayout.LayoutParams imagenLP = (RelativeLayout.LayoutParams) moneda.getLayoutParams ();

            // On tablet the coin icon is given a fixed square size and margins. The wrong-answer
            // branch does the same.
            if (activity.IS_TABLET) {
                imagenLP.width = activity.calcSizeH (32.71);
                imagenLP.height = activity.calcSizeH (32.71);
                imagenLP.setMargins (0, activity.calcSizeH (13.23), 0, activity.calcSizeH (2.68));
            }

            // Only a correct answer plays the coin rotation.
            AnimationCustom animacion = new AnimationCustom (getActivity ());
            animacion.rotacion (moneda);

            // sumar el puntaje correspondiente
            // puntaje obtenido, puntaje acumulado y puntaje del siguiente nivel

            PUNTAJE_TOTAL = dataGameTrivia.puntaje;
            // PUNTAJE_TOTAL was just loaded from the saved row, so the points add to the score of
            // earlier questions in this run.
            Log.e ("TriviaFragment", "Puntaje obtenido: " + puntaje);
            PUNTAJE_TOTAL += puntaje;
            Log.e ("TriviaFragment", "Puntaje total: " + PUNTAJE_TOTAL);

            dataGameTrivia.puntaje = PUNTAJE_TOTAL;
            dataGameTrivia.vidas = VIDAS;
            // isShare is set on a correct answer and cleared on a wrong one.
            dataGameTrivia.isShare = true;

            // The score and lives are written at once, so they survive if the user leaves before
            // pressing "next".
            dataBaseTrivia.updateGame (String.valueOf (program.getIdProgram ()), dataGameTrivia);
        } else {
            textoResultado.setText ("Respuesta Incorrecta");
            textoPuntaje.setVisibility(View.GONE);
            trivia_puntaje2.setVisibility(View.GONE);
            imagen.setImageResource (R.drawable.icon_no_coins);

            RelativeLayout moneda = (RelativeLayout)contenedorResultado.findViewById (R.id.trivia_contenedor_moneda);
            RelativeLayout.LayoutParams imagenLP = (RelativeLayout.LayoutParams) moneda.getLayoutParams ();

            if (activity.IS_TABLET) {
                imagenLP.width = activity.calcSizeH (32.71);
                imagenLP.height = activity.calcSizeH (32.71);
                imagenLP.setMargins (0, activity.calcSizeH (13.23), 0, activity.calcSizeH (2.68));
            }

            // The lost life is written to the row at once.
            VIDAS--;

            // A wrong answer clears next_level and isShare in the stored row.
            dataGameTrivia.next_level = false;
            dataGameTrivia.isShare = false;
            dataGameTrivia.vidas = VIDAS;

            dataBaseTrivia.updateGame (String.valueOf (program.getIdProgram ()), dataGameTrivia);

            // game_over is set after the write above, so it stays in memory until the "next"
            // handler reads it, resets the row and saves it.
            if (VIDAS == 0) {
                Toast.makeText (getActivity (), "Has perdido todas la vidas ", Toast.LENGTH_LONG).show ();
                dataGameTrivia.game_over = true;
            }
        }

        // Moves on from the result. The button is disabled while the handler runs, which blocks a
        // double press from starting two transactions. The question layouts are unlocked and the
        // countdown cancelled, and the answer is sent to the server if one was chosen. Then one of
        // three paths is taken: game over, more questions, or the last question with scoring.
        siguiente.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick(View view) {
                view.setEnabled (false);
                unLockResults ();

                // Creates a task if none exists, so the cancel and the isCancelled test below have
                // an object to act on.
                if (tarea == null) tarea = new TareaAsincrona ();

                tarea.cancel (true);
                TriviaShare.ShareType isShare = TriviaShare.ShareType.NOT_PASSED;

                if (tarea.isCancelled ()) {
                    Log.e ("TriviaFragment", "-------------- SIGUIENTE --------------");

                    if (trivia != null) Log.e ("TriviaFragment", "trivia: " + trivia.getData ().getQuestions ().size ());
                    if (returnTrivia != null) Log.e ("TriviaFragment", "returnTrivia: " + returnTrivia.getData ().getQuestions ().size ());
                    Log.e ("TriviaFragment", "NIVEL_ACTUAL: " + NIVEL_ACTUAL);
                    Log.e ("TriviaFragment", "game_over: " + dataGameTrivia.game_over);
                    Log.e ("TriviaFragment", "vidas: " + dataGameTrivia.vidas);
                    Log.e ("TriviaFragment", "isShare: " + isShare);
                    Log.e ("TriviaFragment", "puntaje: " + dataGameTrivia.puntaje);
                    Log.e ("TriviaFragment", "next_level: " + dataGameTrivia.next_level);
                    Log.e ("TriviaFragment", "-------------- % --------------");

                    // TRIVIA_ACTUAL is 0 in this class, so this reads the id of the head question,
                    // the one just answered.
                    int idQuestion = trivia.getData ().getQuestions ().get (TRIVIA_ACTUAL).getId ();

                    // A timeout leaves idAnswer at -1, so no answer is sent.
                    if (idAnswer != -1) {
                        core.guide.addAnswer (user, idQuestion, idAnswer, answerCallback);
                    }

                    // No lives are left. The row is reset to a fresh game and saved, and
                    // TriviaMaxFragment replaces this screen. executePendingTransactions runs the
                    // replace before the handler returns.
                    if (dataGameTrivia.game_over) {
                        dataGameTrivia.vidas = 3;
                        dataGameTrivia.puntaje = 0;
                        dataGameTrivia.next_level = true;
                        dataGameTrivia.game_over = false;
                        dataGameTrivia.nivel_1_activo = false;
                        dataGameTrivia.nivel_2_activo = false;
                        dataGameTrivia.nivel_3_activo = false;

                        dataBaseTrivia.updateGame(String.valueOf(program.getIdProgram()), dataGameTrivia);
                        TriviaMaxFragment fragmentoTrivia = TriviaMaxFragment.newInstance(program, returnTrivia, true);
                        FragmentTransaction ft = getFragmentManager().beginTransaction();

                        ft.addToBackStack(null);

                        if (IS_TABLET) {
                            ft.replace(R.id.trivias_content_TFullPreview, fragmentoTrivia);
                        } else {
                            ft.replace(R.id.layer_trivias, fragmentoTrivia);
                        }

                        ft.commit();
                        getFragmentManager().executePendingTransactions();

                    } else if (trivia.getData ().getQuestions ().size () > 1) {

                        Log.e ("TriviaFragment", "HAY MAS PREGUNTAS!!!");

                        trivia.getData ().getQuestions ().remove (TRIVIA_ACTUAL);

                        dataBaseTrivia.updateGame (String.valueOf (program.getIdProgram ()), dataGameTrivia);

                        TriviaFragment fragmentoTriviaJuego = TriviaFragment.newInstance (returnTrivia, trivia, program, false, level, IS_TABLET);
                        FragmentTransaction ft = getFragmentManager ().beginTransaction ();

                        ft.addToBackStack (null);

                        if (IS_TABLET) {
                            ft.replace (R.id.trivias_content_TFullPreview, fragmentoTriviaJuego);
                        } else {
                            ft.replace (R.id.layer_trivias, fragmentoTriviaJuego);
                        }

                        ft.commit ();
                        getFragmentManager ().executePendingTransactions ();


                    } else if (trivia.getData ().getQuestions ().size () == 1) {
                        Log.e ("TriviaFragment", "NO QUEDAN MAS PREGUNTAS!!!");

                        if (VIDAS > 0) {
                            PUNTAJE_TOTAL = dataGameTrivia.puntaje;
                            Log.e("TriviaFragment", "PUNTAJE_TOTAL: " + PUNTAJE_TOTAL);

                            Log.e("TriviaFragment", "level user: " + level.getUserScore());
                            Log.e("TriviaFragment", "level to pass: " + level.getScoreToPass());
                            Log.e("TriviaFragment", "level pass? " + level.isLevelPass ());

                            if (level.isLevelPass ()) { // si ya pase el nivel

                                // Example: a saved best of 120 and a new total of 150 save a new
                                // best, while 100 would be POOR_SCORE.
                                if (level.getUserScore () < PUNTAJE_TOTAL) { //si es mayor a mi puntaje actual
                                    Log.e ("TriviaFragment", "Puntaje mejor! " + PUNTAJE_TOTAL);

                                    dataGameTrivia.next_level = true;
                                    isShare = TriviaShare.ShareType.NEW_SCORE;
                                    // The raised level is stored in dataGameTrivia.nivel further
                                    // down.
                                    NIVEL_ACTUAL++;

                                    core.guide.updateLevelsUser (user, program.getIdProgram (), PUNTAJE_TOTAL, true, level.getIdLevel (), updateScoreCallback);
                                } else {
                                    isShare = TriviaShare.ShareType.POOR_SCORE;
                                }
                            } else if (PUNTAJE_TOTAL >= level.getScoreToPass ()){ //si no pase el nivel pero ya puedo pasar
                                // Example: getScoreToPass 200 and PUNTAJE_TOTAL 230 on level 1
                                // show "Nivel 2 desbloqueado".
                                Toast.makeText(getActivity(), "Nivel " + (level.getIdLevel() + 1) + " desbloqueado", Toast.LENGTH_LONG).show();

                                dataGameTrivia.next_level = true;
                                // Only logs the stored unlock flag for this level id.
                                Log.e("TriviaFragment", "activeLevel: " + dataGameTrivia.activeLevels.get(level.getIdLevel()));
                                core.guide.updateLevelsUser(user, program.getIdProgram(), PUNTAJE_TOTAL, true, level.getIdLevel(), updateScoreCallback);

                                isShare = TriviaShare.ShareType.NEW_SCORE;

                                NIVEL_ACTUAL ++;
                            } else {
                                Toast.makeText(getActivity(), "Intenta de nuevo", Toast.LENGTH_SHORT).show();
                                isShare = TriviaShare.ShareType.NOT_PASSED;
                            }
                        }

                        // Removing the head empties the shared list, so a later TriviaFragment
                        // built on it finds no question at TRIVIA_ACTUAL.
                        trivia.getData ().getQuestions ().remove (TRIVIA_ACTUAL);

                        // These values are saved before updateScoreCallback runs. When that
                        // callback succeeds, it overwrites lives, score and the level flags but
                        // keeps nivel.
                        dataGameTrivia.game_over = false;
                        dataGameTrivia.puntaje = 0;
                        dataGameTrivia.nivel = NIVEL_ACTUAL;

                        dataBaseTrivia.updateGame (String.valueOf (program.getIdProgram ()), dataGameTrivia);

                        // PUNTAJE_TOTAL is passed as a string, with the outcome type, the lives
                        // left and the level description, so the share screen can show the result.
                        // When no lives remain, the outcome stays NOT_PASSED.
                        TriviaShare fragment = TriviaShare.newInstance (String.valueOf (PUNTAJE_TOTAL), program.getName (), String.valueOf (level.getIdLevel ()), returnTrivia, program, isShare, VIDAS, level.getDescription ());

                        FragmentTransaction ft = getFragmentManager ().beginTransaction ();
                        ft.addToBackStack (null);

                        if (IS_TABLET) {
                            ft.replace (R.id.trivias_content_TFullPreview, fragment);
                        } else {
                            ft.replace (R.id.layer_trivias, fragment);
                        }

                        ft.commit ();
                        getFragmentManager ().executePendingTransactions ();
                    }
                }

                // Re-enables the button at the end of the handler.
                view.setEnabled (true);
            }

        });
    }

}
