/*
 * Shows a program's poll questions as swipeable pages, records the user's answer and then shows
 * each answer's share of the votes. The questions come either from newInstance or, when none were
 * given, from a server request whose callback stores them; loadPoll then runs, and setData turns
 * each Question into a PollItemFragment that shares one click listener. A tap locks the pager,
 * raises the local vote counts and animates the row; when the check-mark fade ends the answer is
 * sent, and the result panel is drawn on an "OK" reply or the counts are rolled back otherwise.
 * The next button drops the answered page and returns to the pager, or to the no-poll panel once
 * no pages remain. The fields selectedQuestion, index, contador and width carry state between
 * these callbacks.
 */
package com.dalnenia.android.movistartv.fragments.polls;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.adapters.PollViewPagerAdapter;
import com.dalnenia.android.movistartv.interfaces.OnDataReady;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.ImageUtils;
import com.dalnenia.android.movistartv.views.CirclePageIndicator;
import com.dalnenia.android.nuncheecore.models.guide.Answer;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Question;

import java.lang.reflect.Field;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Display the current poll.
 *
 */
public class PollFragment extends Fragment {

    /**
     * Host activity, cast in onAttach; it supplies the core guide service, the user, the tablet
     * flag, size helpers and the theme colour.
     */
    private NuncheeConfigActivity activity;

    private TextView encuesta_ops_lo_sentimos;
    private TextView encuesta_ops_lo_sentimos2;
 /*
   * The resultado of the question
   */
    private RelativeLayout linearLayout1_resultado;
    private RelativeLayout linearLayout2_resultado;
    private RelativeLayout linearLayout3_resultado;
    private RelativeLayout linearLayout4_resultado;

    /**
     * Percentage labels of the result panel, one per answer row, filled by animatePercentage.
     */
    private TextView resultado1;
    private TextView resultado2;
    private TextView resultado3;
    private TextView resultado4;

    /**
     * Answer texts shown next to each percentage in the result panel.
     */
    private TextView answerQuestion1;
    private TextView answerQuestion2;
    private TextView answerQuestion3;
    private TextView answerQuestion4;

    /**
     * Bars whose layout width is animated from 0 to the answer's share of the first measured bar
     * width.
     */
    private View espacio_porcentaje1;
    private View espacio_porcentaje2;
    private View espacio_porcentaje3;
    private View espacio_porcentaje4;

    /**
     * Backgrounds behind each bar; paintBiggerResult swaps them together with the matching bar.
     */
    private RelativeLayout container_porcentaje1;
    private RelativeLayout container_porcentaje2;
    private RelativeLayout container_porcentaje3;
    private RelativeLayout container_porcentaje4;

    private TextView titulo_encuesta;
    /**
     * Only given a typeface here; no text is set on it in this class.
     */
    private TextView trivia_puntaje_total;
    /**
     * Result panel that holds every result view; it is GONE while the pager is shown and VISIBLE
     * once an answer is confirmed.
     */
    private RelativeLayout contenedor_share;
    /**
     * Panel shown when there are no questions or the last page has been removed.
     */
    private RelativeLayout no_encuesta;

  

    private RelativeLayout relativeLayout_containerPolls;
    private ViewPager viewPager_polls;
    /**
     * Poll data; null until newInstance sets it or pollCallback receives it, and every method that
     * reads questions needs it non-null.
     */
    private Game game;
    /**
     * Boolean used to determine if the layout was created
     */
    private boolean isReady = false;

    /**
     * Adapter over allQuestionsFragments; it is notified after the next button removes a page from
     * that list.
     */
    private PollViewPagerAdapter adapter;
    /**
     * Every question built by setData, used by searchQuestion to map a tapped view's tag back to
     * its Question; entries are never removed.
     */
    private ArrayList<Question> allQuestions;
    /**
     * Pages shown by the pager, in question order; the same list is handed to the adapter, so
     * removing from it removes the page.
     */
    private ArrayList<PollItemFragment> allQuestionsFragments;

    /**
     * Question id read from the tag of the last tapped view.
     */
    private int idPregunta;
    /**
     * Position 0 to 4 of the answer last tapped; read later by the animation callbacks,
     * paintBiggerResult and the Facebook share text.
     */
    private int index;
    private OnDataReady onDataReady;
    /**
     * Question the user is answering; the animation end and server callbacks read it after the
     * tap, so a second tap before they finish would replace it.
     */
    private Question selectedQuestion;
    /**
     * Header shown only with the tablet layout; it stays null on phones, which is why every use is
     * null-checked.
     */
    private LinearLayout linearLayout_headerPolls;

    private CirclePageIndicator indicator;
    private ImageButton facebook;
    private Button button_next;
    /**
     * Program whose poll is shown; taken from the "program" argument when the field was not set by
     * newInstance.
     */
    private Program programa;
    /**
     * Share helper bound to the activity in onAttach and to the program in onCreateView.
     */
    private ButtonUtils bu;


    /**
     * Runs before onCreateView, so activity, bu and programa are ready when the view is built; a
     * host that is not a NuncheeConfigActivity fails the cast.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=(NuncheeConfigActivity) activity;
        bu = new ButtonUtils(activity);
        // A fragment rebuilt by the system has no field values, so the program is read back from
        // the arguments Bundle.
        if (programa == null && getArguments() != null) {
            programa = getArguments().getParcelable("program");
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Pages the system recreates come back without the answer listener that setData gave them.
        if (childFragment instanceof PollItemFragment) {
            ((PollItemFragment) childFragment).setOnClickListener(questionClickListener);
        }
    }

    /**
     * The program is also kept in the arguments Bundle, so a fragment the system recreates has it;
     * game is kept only in a field. A null game makes onViewStateRestored fetch the questions.
     */
    public static PollFragment newInstance(Game game, Program p) {
        PollFragment fragment = new PollFragment();
        fragment.game = game;
        fragment.programa = p;
        Bundle args = new Bundle();
        args.putParcelable("program", p);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the guide service for this program's questions; the reply goes to pollCallback, which
     * stores the game and calls loadPoll.
     */
    public void searchForPolls() {
        activity.core.guide.getQuestions(activity, activity.USER, programa.getIdProgram(), null, null, pollCallback);
    }

    /**
     * Chooses between the no-poll panel and the pager, and reports the question count (0 when
     * empty) to the onDataReady listener if one is set.
     */
    public void loadPoll() {

        if (this.game.getData().getQuestions().isEmpty()) {
            if (onDataReady != null) {
                onDataReady.onReady(PollFragment.this, 0);
            }
            nopolls();
        } else {
            if (game.getData().getQuestions().size() == 0) {
                relativeLayout_containerPolls.setVisibility(View.GONE);
                no_encuesta.setVisibility(View.VISIBLE);
            } else {
                // Pages are built before the listener is told, so the listener can already read
                // getTotalQuestions.
                setData();
                if (onDataReady != null) {
                    onDataReady.onReady(PollFragment.this, game.getData().getQuestions().size());
                }
            }
        }
    }

    /**
     * Position of the page being answered. It is set by page selection and advanced by the next
     * button, and it is used to number the result title.
     */
    private int contador = 0;

    /**
     * Inflates the tablet or phone layout, binds the pager, result and no-poll views, and hides
     * the result panel so the pager shows first.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView;
        // Only the tablet layout has the header and the background image, so those lookups are
        // limited to this branch.
        if (activity.IS_TABLET) {
            rootView = inflater.inflate(R.layout.fragment_poll, container, false);
            linearLayout_headerPolls = (LinearLayout) rootView.findViewById(R.id.linearLayout_headerPolls);
            ((TextView) rootView.findViewById(R.id.encuesta_title)).setTypeface(NuncheeActivity.typefaceBold);
            ((TextView) rootView.findViewById(R.id.encuesta_subtitle)).setTypeface(NuncheeActivity.typefaceRegular);
        } else {
            rootView = inflater.inflate(R.layout.fragment_poll_smartphone, container, false);
        }


        // bu needs the program before any share button is used.
        bu.setProgram(programa);
        relativeLayout_containerPolls = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_containerPolls);
        viewPager_polls = (ViewPager) rootView.findViewById(R.id.viewPager_polls);
        indicator = (com.dalnenia.android.movistartv.views.CirclePageIndicator) rootView.findViewById(R.id.indicator);
        facebook = (ImageButton) rootView.findViewById(R.id.share_facebook);
        button_next=(Button) rootView.findViewById(R.id.button_next);
        button_next.setTypeface(NuncheeActivity.typefaceBold);
        contenedor_share =(RelativeLayout) rootView.findViewById(R.id.contenedor_share);
        no_encuesta =(RelativeLayout) rootView.findViewById(R.id.no_encuesta);
        contenedor_share.setVisibility(View.GONE);
        relativeLayout_containerPolls.setVisibility(View.VISIBLE);
        if (linearLayout_headerPolls != null) {
            linearLayout_headerPolls.setVisibility(View.VISIBLE);
        }
       
        encuesta_ops_lo_sentimos = (TextView) rootView.findViewById(R.id.encuesta_ops_lo_sentimos);
        encuesta_ops_lo_sentimos2 = (TextView) rootView.findViewById(R.id.encuesta_ops_lo_sentimos2);
        
        encuesta_ops_lo_sentimos.setTypeface(NuncheeActivity.typefaceBold);
        encuesta_ops_lo_sentimos2.setTypeface(NuncheeActivity.typefaceRegular);
  
       

        // Cuestionario de resultado
        resultado1 = (TextView) contenedor_share.findViewById(R.id.porcentaje1);
        // All result views are looked up inside contenedor_share, so these ids must exist inside
        // that panel in both layouts.
        resultado2 = (TextView) contenedor_share.findViewById(R.id.porcentaje2);
        resultado3 = (TextView) contenedor_share.findViewById(R.id.porcentaje3);
        resultado4 = (TextView) contenedor_share.findViewById(R.id.porcentaje4);
        
     
        
        titulo_encuesta=(TextView) contenedor_share.findViewById(R.id.titulo_encuesta);
        titulo_encuesta.setTypeface(NuncheeActivity.typefaceLight);
        
        resultado1.setTypeface(NuncheeActivity.typefaceBold);
        resultado2.setTypeface(NuncheeActivity.typefaceBold);
        resultado3.setTypeface(NuncheeActivity.typefaceBold);
        resultado4.setTypeface(NuncheeActivity.typefaceBold);
        
        answerQuestion1=(TextView) contenedor_share.findViewById(R.id.answerQuestion1);
        answerQuestion2=(TextView) contenedor_share.findViewById(R.id.answerQuestion2);
        answerQuestion3=(TextView) contenedor_share.findViewById(R.id.answerQuestion3);
        answerQuestion4=(TextView) contenedor_share.findViewById(R.id.answerQuestion4);

        answerQuestion1.setTypeface(NuncheeActivity.typefaceLight);
        answerQuestion2.setTypeface(NuncheeActivity.typefaceLight);
        answerQuestion3.setTypeface(NuncheeActivity.typefaceLight);
        answerQuestion4.setTypeface(NuncheeActivity.typefaceLight);

        trivia_puntaje_total =(TextView) contenedor_share.findViewById(R.id.trivia_puntaje_total);
        trivia_puntaje_total.setTypeface(NuncheeActivity.typefaceBold);

                 /*
        Asignación de componentes
         */
        container_porcentaje1 = (RelativeLayout) contenedor_share.findViewById(R.id.container_porcentaje1);
        container_porcentaje2 = (RelativeLayout) contenedor_share.findViewById(R.id.container_porcentaje2);
        container_porcentaje3 = (RelativeLayout) contenedor_share.findViewById(R.id.container_porcentaje3);
        container_porcentaje4 = (RelativeLayout) contenedor_share.findViewById(R.id.container_porcentaje4);

        // Rows of the result panel, one per answer; rows without an answer are hidden in
        // setDataResultado.
        linearLayout1_resultado = (RelativeLayout) contenedor_share.findViewById(R.id.encuesta_respuesta_1);
        linearLayout2_resultado = (RelativeLayout) contenedor_share.findViewById(R.id.encuesta_respuesta_2);
        linearLayout3_resultado = (RelativeLayout) contenedor_share.findViewById(R.id.encuesta_respuesta_3);
        linearLayout4_resultado = (RelativeLayout) contenedor_share.findViewById(R.id.encuesta_respuesta_4);

        // All four rows get the same height, computed by the activity from the screen size.
        linearLayout1_resultado.getLayoutParams().height=  activity.calcSizeH(8.61);
        linearLayout2_resultado.getLayoutParams().height=  activity.calcSizeH(8.61);
        linearLayout3_resultado.getLayoutParams().height=  activity.calcSizeH(8.61);
        linearLayout4_resultado.getLayoutParams().height=  activity.calcSizeH(8.61);


        espacio_porcentaje1 = (View) contenedor_share.findViewById(R.id.espacio_porcentaje1);
        espacio_porcentaje2 = (View) contenedor_share.findViewById(R.id.espacio_porcentaje2);
        espacio_porcentaje3 = (View) contenedor_share.findViewById(R.id.espacio_porcentaje3);
        espacio_porcentaje4 = (View) contenedor_share.findViewById(R.id.espacio_porcentaje4);

        // Keeps track of the currently shown question
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // contador follows the page the user swipes to, so the result title matches the
                // page that was answered.
                contador = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The background bitmap is decoded sampled, through ImageUtils, rather than at full size.
        if (activity.IS_TABLET) {
            ImageView imageView = (ImageView) rootView.findViewById(R.id.bg);
            imageView.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(activity, R.id.bg));
        }

        // setUpUI must run after the lookups above, because it colours the views they found.
        setUpUI();
        return rootView;
    }

    /**
     * Loads the poll after the view exists, as loadPoll and setData touch the pager and panels
     * created in onCreateView.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // isReady stays true for the life of this instance, so the questions are loaded or fetched
        // only on the first restore.
        if (!isReady) {
            isReady = true;
            // A game passed to newInstance is shown directly; otherwise the questions are fetched
            // from the server.
            if (game != null) {
                loadPoll();
            } else {
                searchForPolls();
            }
        }
    }

    /**
     * Disables the pager and all its pages while an answer is in flight, so no second answer can
     * be tapped.
     */
    private void lockResults() {
        enableDisableView(viewPager_polls, false);
    }

    /**
     * Re-enables the pager after a result is drawn or an answer is rolled back.
     */
    private void unLockResults() {
        enableDisableView(viewPager_polls, true);
    }

    /**
     * Reverses both counts raised for a tap, the answer's in the fade callback and the question's
     * in the click listener, so the local totals match the server again.
     */
    private void undoAnswer(Question q, int answerIndex) {
        q.getAnswers().get(answerIndex).setAnswered(q.getAnswers().get(answerIndex).getAnswered() - 1);
        q.setAnswered(q.getAnswered() - 1);
        unLockResults();
        Toast.makeText(getActivity(), "Intente nuevamente, por favor", Toast.LENGTH_SHORT).show();
    }

    /**
     * Enable or disable a view and ALL its children recursively.
     *
     * @param view - View
     * @param enabled - Boolean
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0 ; idx < group.getChildCount() ; idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Zero-length identity scale with fill-after, which replaces any shrink kept by animateLayout
     * and shows the view at full size.
     */
    private void resetScaleAnimation(View l) {
        ScaleAnimation anim1 = new ScaleAnimation(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        anim1.setFillAfter(true);
        anim1.setDuration(0);
        l.startAnimation(anim1);
    }

    /**
     * Performs the fade animation when any option of the current
     * question is selected.
     *
     * @param parent - View
     * @param l - View
     * @param index - Integer
     * @param iv - ImageView
     */
    private void animateLayout(final View parent, final View l, final int index, final ImageView iv) {
        // This scale shrinks the View
        ScaleAnimation anim1 = new ScaleAnimation(1, 0.8f, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the row at 80% width after the 250 ms shrink, pivoted on its left edge.
        anim1.setFillAfter(true);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row's first child must be a TextView; ellipsizing it makes long answers end
                // in "..." in the narrower row.
                TextView textView = (TextView) ((LinearLayout) l).getChildAt(0);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim1.setDuration(250);
        l.startAnimation(anim1);

        // Fades the check image in over 250 ms, in step with the shrink; the answer is only
        // submitted when this fade ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "alpha", 0.0f, 1.0f);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Updating locally the results
                selectedQuestion.getAnswers().get(index).setAnswered(selectedQuestion.getAnswers().get(index).getAnswered() + 1);
                int idQuestion = selectedQuestion.getId();
                int idAnswer;
                idAnswer = selectedQuestion.getAnswers().get(index).getId();
                // Both ids are read from selectedQuestion and index as they are when the fade
                // ends, not when the tap happened.
                Log.e("PollFragment", "Enviando respuesta");
                // Updating on the server
                activity.core.guide.addAnswer(activity.USER, idQuestion, idAnswer, new Callback<NuncheeGuide>() {
                    @Override
                    public void success(NuncheeGuide guide, Response response) {
                        // Only a status of exactly "OK" counts as stored; any other status rolls
                        // the vote back like a failed request.
                        if (guide.getStatus().equals("OK")) {
                            Log.e("PollFragment", "url:" + response.getUrl());
                            // The counts raised locally, including this user's vote, are what
                            // setDataResultado turns into percentages.
                            setDataResultado(selectedQuestion);
                        } else {
                            undoAnswer(selectedQuestion, index);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure, the counts raised locally are undone, the pager is enabled
                        // again and a toast is shown.
                        undoAnswer(selectedQuestion, index);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(250).start();
    }

    /**
     * Listener for every single view of the question.
     */
    private View.OnClickListener questionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's tag must hold an Integer question id; searchQuestion returns null
            // when no question has it.
            idPregunta = (Integer) v.getTag();
            selectedQuestion = searchQuestion(idPregunta);
            View l;
            ImageView iv;
            // The tapped view's id picks the answer position and the row and check image to
            // animate inside it.
            if (v.getId() == R.id.trivia_pregunta_1) {
                index = 0;
                l = v.findViewById(R.id.linearLayout_answer_1);
                iv = (ImageView) v.findViewById(R.id.trivia_pregunta_1_image_check);
            } else if (v.getId() == R.id.trivia_pregunta_2) {
                index = 1;
                l = v.findViewById(R.id.linearLayout_answer_2);
                iv = (ImageView) v.findViewById(R.id.trivia_pregunta_2_image_check);
            } else if (v.getId() == R.id.trivia_pregunta_3) {
                index = 2;
                l = v.findViewById(R.id.linearLayout_answer_3);
                iv = (ImageView) v.findViewById(R.id.trivia_pregunta_3_image_check);
            } else if (v.getId() == R.id.trivia_pregunta_4) {
                index = 3;
                l = v.findViewById(R.id.linearLayout_answer_4);
                iv = (ImageView) v.findViewById(R.id.trivia_pregunta_4_image_check);
            } else {
                // Any view id other than the first four is treated as the fifth answer, position
                // 4.
                index = 4;
                l = v.findViewById(R.id.linearLayout_answer_5);
                iv = (ImageView) v.findViewById(R.id.trivia_pregunta_5_image_check);
            }
            Question q;
            q = selectedQuestion;
            // The question total is raised here, before the animation, and the answer's own count
            // only when the fade ends.
            q.setAnswered(q.getAnswered() + 1);
            lockResults();
            animateLayout(v, l, index, iv);
        }
    };

    /**
     * Reply handler for the question request, used by searchForPolls and by the retry button of
     * its own error dialog.
     */
    private Callback<Game> pollCallback = new Callback<Game>() {

        public void success(Game game, Response response) {
            Log.e("PollFragment", "url: " + response.getUrl());
            // A fragment the user has already left ignores the reply.
            if (!isAdded()) {
                return;
            }
            // The reply replaces any game passed to newInstance.
            PollFragment.this.game = game;
            loadPoll();
        }

        public void failure(RetrofitError error) {
            if (!isAdded()) {
                return;
            }
            // Retry sends the same request again with this callback, so a new failure shows the
            // dialog again; Cancel closes the host activity.
            new AlertDialog.Builder(PollFragment.this.activity).setMessage("Error en el servidor").setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.core.guide.getQuestions(activity, activity.USER, programa.getIdProgram(), null, null, pollCallback);
                }
            }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            }).create().show();

            // getResponse() is null in Retrofit when no HTTP response arrived, so the status lines
            // may throw; the catch only keeps that from ending the callback.
            try {
                Log.e("PollFragment", "error url: " + error.getUrl());
                Log.e("PollFragment", "error: " + error.getResponse().getReason());
                Log.e("PollFragment", "error status: " + error.getResponse().getStatus());
                Log.e("PollFragment", "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Tells the user to turn on Autopost before anything can be published.
     */
    public void noPublish() {
        Toast.makeText(getActivity(), "Activa el Autopost para poder publicar", Toast.LENGTH_LONG).show();
    }

    /**
     * Needs game to be set; the count is of all questions, not of the pages still left.
     */
    public int getTotalQuestions() {
        return game.getData().getQuestions().size();
    }


    /**
     * Set the listener that will be called when the game data is ready.
     *
     * @param onDataReady - the callback to trigger
     */
    public void setOnDataReady(OnDataReady onDataReady) {
        this.onDataReady = onDataReady;
    }

    /**
     * Show error layout.
     */
    public void nopolls() {
        contenedor_share.setVisibility(View.GONE);
        relativeLayout_containerPolls.setVisibility(View.GONE);
        no_encuesta.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a ratio, not a percent: 3 of 7 gives about 0.43, and callers multiply by 100.
     */
    private float getPercentage(int number, int total) {
        return (float) number / (float) total;
    }


    /**
     * Full bar width, measured once and reused; -1 means not measured yet.
     */
    private int width = -1;

    /**
     * Performs the animation of the rectangle resultado when
     * user taps the answer
     *
     * @param ll - LinearLayout
     * @param tv - TextView
     * @param animated - View
     * @param index - Integer
     * @param total - Integer
     */
    private void animatePercentage(RelativeLayout ll, final TextView tv, final View animated, int index, int total, TextView tv2, String answer) {
        // Rows hidden for an earlier question with fewer answers become visible again here.
        ll.setVisibility(View.VISIBLE);

        // Share of this answer in the question total: with 3 of 7 votes the ratio is about 0.4286.
        final float percentage = getPercentage(this.selectedQuestion.getAnswers().get(index).getAnswered(), total);
        // The cast truncates, so 0.4286 shows as 42%, and the four labels can add up to less than
        // 100.
        final int p = (int) (percentage * 100);

        tv.setText(String.valueOf(p) + "%");
        tv2.setText(answer);
  
        // The bar's width is only known after layout, so the animation waits for the next global
        // layout pass.
        ViewTreeObserver vto = animated.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions use the
                // deprecated name, and the listener is removed so it runs once.
                if (Build.VERSION.SDK_INT < 16) {
                    animated.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    animated.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The animation sets the bar's layout width, so measuring again later would read a
                // shrunk bar; the first width is kept instead.
                if (width == -1) {
                    width = animated.getMeasuredWidth();
                }
                // Grows the bar from 0 to its share of the full width over 500 ms: with width 600
                // and 0.4286 it ends at 257 px.
                ValueAnimator a2 = ValueAnimator.ofObject(new IntEvaluator(), 0, (int) (width * percentage));
                a2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Writes the animated value straight into the layout width and asks for a
                        // new layout on each frame.
                        animated.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                        animated.requestLayout();
                    }
                });
                a2.setDuration(500);
                a2.start();
            }
        });
    }

    /*
	 * Pinta el resultado más grande
	 */
    private void paintBiggerResult() {
        // All bars and containers get the normal background first, so a highlight left from a
        // previous question is cleared.
        espacio_porcentaje1.setBackgroundResource(R.drawable.bg_answer_filled_normal);
        espacio_porcentaje2.setBackgroundResource(R.drawable.bg_answer_filled_normal);
        espacio_porcentaje3.setBackgroundResource(R.drawable.bg_answer_filled_normal);
        espacio_porcentaje4.setBackgroundResource(R.drawable.bg_answer_filled_normal);
        
        container_porcentaje1.setBackgroundResource(R.drawable.bg_answer_filled_normal);
        container_porcentaje2.setBackgroundResource(R.drawable.bg_answer_filled_normal);
        container_porcentaje3.setBackgroundResource(R.drawable.bg_answer_filled_normal);
        container_porcentaje4.setBackgroundResource(R.drawable.bg_answer_filled_normal);

        // Highlights the row at index, the answer the user picked; a fifth answer (index 4)
        // highlights no row.
        switch (index) {
		case 0:
			espacio_porcentaje1.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			container_porcentaje1.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			break;
		case 1:
			espacio_porcentaje2.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			container_porcentaje2.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			break;
		case 2:
			espacio_porcentaje3.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			container_porcentaje3.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			break;
		case 3:
			espacio_porcentaje4.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			container_porcentaje4.setBackgroundResource(R.drawable.bg_answer_filled_bigger);
			break;
		}
    }

    /**
     * Set the the values to the UI components of the current question..
     *
     * @param q - Question
     */
    private void setDataResultado(final Question q) {
        // Swaps the pager for the result panel of question q.
        if (contenedor_share.getVisibility() == View.GONE) {
            contenedor_share.setVisibility(View.VISIBLE);
        }
  
        // Numbers the title from contador, so page 0 shows as "#1".
        titulo_encuesta.setText("#" + (contador + 1) + " " + q.getText());

        relativeLayout_containerPolls.setVisibility(View.GONE);
        if (linearLayout_headerPolls != null) {
            linearLayout_headerPolls.setVisibility(View.GONE);
        }

        // Total votes for the question, including the one just cast, used as the divisor of every
        // row.
        final int total = q.getAnswered();
        // With no answers no row is drawn; only the first four answers ever get a result row.
        if (!game.getData().getQuestions().isEmpty() && !q.getAnswers().isEmpty()) {
        	paintBiggerResult();

        	animatePercentage(linearLayout1_resultado, resultado1, this.espacio_porcentaje1, 0, total, answerQuestion1, q.getAnswers().get(0).getText());
                    
                // Each further row is drawn only if the question has that many answers, and hidden
                // otherwise.
                if (q.getAnswers().size() > 1) {
                    animatePercentage(linearLayout2_resultado, resultado2, this.espacio_porcentaje2, 1, total, answerQuestion2, q.getAnswers().get(1).getText());
                } else {
                    linearLayout2_resultado.setVisibility(View.GONE);
                }
                if (q.getAnswers().size() > 2) {
                	animatePercentage(linearLayout3_resultado, resultado3, this.espacio_porcentaje3, 2, total, answerQuestion3, q.getAnswers().get(2).getText());
                } else {
                    linearLayout3_resultado.setVisibility(View.GONE);
                }
                if (q.getAnswers().size() > 3) {
                	animatePercentage(linearLayout4_resultado, resultado4, this.espacio_porcentaje4, 3, total, answerQuestion4, q.getAnswers().get(3).getText());
                } else {
                    linearLayout4_resultado.setVisibility(View.GONE);
                }
        }

        // Re-enables the pager that the tap locked, before the next page is shown.
        unLockResults();
        // The share text is built on click from q, index and total as captured when the results
        // were drawn.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same truncated percent as the label of the chosen row.
                int porcentaje = (int) (getPercentage(q.getAnswers().get(index).getAnswered(), total)*100);

                String result = "";
                result = q.getText() + " Mi respuesta fue: " + q.getAnswers().get(index).getText() + " El " + porcentaje + "% piensa como yo!";

                bu.begin(facebook).fbPoll(getChildFragmentManager(), result);

            }
        });

        // Each result replaces this listener, so only the latest question's handler is active.
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page at the pager's current position is the one removed.
                int a = viewPager_polls.getCurrentItem();
                contador++;

                Log.e("PollFragment", "removing: " + a);
                // Removing from the shared list removes the page from the adapter, which the
                // notify calls below then show.
                allQuestionsFragments.remove(a);

                // With pages left the pager comes back; with none the no-poll panel replaces it.
                if (allQuestionsFragments.size() > 0) {
                    adapter.notifyDataSetChanged();
                    indicator.notifyDataSetChanged();
                    if (contenedor_share.getVisibility() == View.VISIBLE) {
                        contenedor_share.setVisibility(View.GONE);
                    }
                    relativeLayout_containerPolls.setVisibility(View.VISIBLE);
                    if (linearLayout_headerPolls != null) {
                        linearLayout_headerPolls.setVisibility(View.VISIBLE);
                    }

                } else {
                    contenedor_share.setVisibility(View.GONE);
                    no_encuesta.setVisibility(View.VISIBLE);
                    relativeLayout_containerPolls.setVisibility(View.GONE);
                    if (linearLayout_headerPolls != null) {
                        linearLayout_headerPolls.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds a share text for the question and answer at position contador and caps its length
     * before the hashtag is added.
     */
    private void shareTwitter(int total) {
        String tweet = "";
        // Both the question and the answer are taken at position contador.
        int porcentaje = (int) (getPercentage(game.getData().getQuestions().get(contador).getAnswers().get(contador).getAnswered(), total)*100);
        tweet = game.getData().getQuestions().get(contador).getText() + " Mi respuesta fue: " + game.getData().getQuestions().get(contador).getAnswers().get(contador).getText() + ". El " + porcentaje + "% piensa como yo!";

        String hasthTag = "@MovistarTV";
        String message;
        // Texts under 128 characters are kept whole; longer ones are cut to 124 characters plus
        // "...", 127 in all, before the hashtag.
        if (tweet.length() < 128) {
            message = tweet + hasthTag;
        } else {
            tweet = tweet.substring(0, 124) + "...";
            message = tweet + hasthTag;
        }
    }

    /**
     * Builds one PollItemFragment per question, numbered from 1, and binds the pager and indicator
     * to them; nothing is built if the question at contador has no answers.
     */
    public void setData() {
        if (!this.game.getData().getQuestions().get(contador).getAnswers().isEmpty()) {

            // Both lists are rebuilt, so calling setData again starts over with every question.
            allQuestionsFragments = new ArrayList<PollItemFragment>(this.game.getData().getQuestions().size());
            allQuestions = new ArrayList<Question>(this.game.getData().getQuestions().size());

            int number = 1;
            for (Question q : game.getData().getQuestions()) {
                PollItemFragment pif = new PollItemFragment();
                // Every page shares questionClickListener, so taps on all pages reach this
                // fragment.
                pif.setOnClickListener(questionClickListener);
                pif.setQuestion(q, number);
                allQuestionsFragments.add(pif);
                allQuestions.add(q);
                number++;
            }

            // Pages are child fragments, so they are managed by the child fragment manager.
            adapter = new PollViewPagerAdapter(getChildFragmentManager(), allQuestionsFragments);
            viewPager_polls.setAdapter(adapter);
            indicator.setViewPager(viewPager_polls);
        }
    }

    /**
     * Linear scan over allQuestions: the first question with that id wins, and null is returned
     * when none matches.
     */
    private Question searchQuestion(int idQuestion) {
        Question q = null;
        for (Question question : allQuestions) {
            if (question.getId() == idQuestion) {
                q = question;
                break;
            }
        }
        return q;
    }
    /**
     * Clears the Fragment's private child-manager field by reflection, so a later attach does not
     * reuse it; the field must exist under that name in the support library in use.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field ends the detach with a RuntimeException.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Colours the result texts, bars and page indicator with the drawer colour from core;
     * Color.parseColor throws if that string is not a valid colour.
     */
    public void setUpUI() {
      //RELATIVELAYOUT cuando se tiene el resultado
        answerQuestion1.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        answerQuestion2.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        answerQuestion3.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        answerQuestion4.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));


        // paintBiggerResult later replaces these bar colours with drawable backgrounds when a
        // result is drawn.
        espacio_porcentaje1.setBackgroundColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        espacio_porcentaje2.setBackgroundColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        espacio_porcentaje3.setBackgroundColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        espacio_porcentaje4.setBackgroundColor(Color.parseColor(this.activity.core.getDrawerColorBg()));

        resultado1.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        resultado2.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        resultado3.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));
        resultado4.setTextColor(Color.parseColor(this.activity.core.getDrawerColorBg()));

        // The page dots use the same drawer colour as the results.
        indicator.setFillColor(Color.parseColor(this.activity.core.getDrawerColorBg()));



      }


}
