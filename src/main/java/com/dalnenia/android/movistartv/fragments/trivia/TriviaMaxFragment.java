/*
 * Shows a program's trivia as a swipeable pager of level cards and opens the question screen for
 * the level the user taps. The Game comes either from newInstance or from the server through
 * questionCallback. Both paths end in updateTriviaInfo, which groups the questions by level, and
 * initTrivia, which resets the saved game row for the program and builds one page for each level
 * that has questions. A tap on a page records the chosen level in that row, swaps the Game's
 * question list for that level's list and replaces the trivia container with a TriviaFragment on
 * the back stack.
 */
package com.dalnenia.android.movistartv.fragments.trivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.adapters.TriviaViewPagerAdapter;
import com.dalnenia.android.movistartv.interfaces.OnDataReady;
import com.dalnenia.android.movistartv.sqlite.DataBaseTrivia;
import com.dalnenia.android.movistartv.views.CirclePageIndicator;
import com.dalnenia.android.movistartv.views.QuestionsViewPager;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.Level;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Question;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TriviaMaxFragment extends Fragment {

    private RelativeLayout no_encuesta;
    private View rootView;
    private QuestionsViewPager horizontalScrollView;
    private ProgressBar progressBar_loading;
    private NuncheeConfigActivity activity;
    private CirclePageIndicator indicator;
    private OnDataReady onDataReady;
    /**
     * Game whose data holds the levels and the question list; setDataNivel overwrites that list
     * with one level's questions before it launches a level.
     */
    private Game trivia;
    private DataBaseTrivia dataBaseTrivia;
    private DataGameTrivia dataGameTrivia;
    /**
     * Number of leading levels already passed, counted in initTrivia: 0 when the first level is
     * not passed, and the level count when all are passed.
     */
    private int NIVEL_ACTUAL;
    /**
     * Copied from the saved game row right after initTrivia resets it, so it is 3 whenever the
     * level pages are built.
     */
    private int vidas;
    private Program programa;
    /**
     * True means onViewCreated fetches the Game from the server instead of using the one given to
     * newInstance.
     */
    private boolean load;
    /**
     * Questions grouped by level id and filled by updateTriviaInfo; a level with no questions
     * still gets an empty list.
     */
    private SparseArray<List<Question>> questions = new SparseArray<>();

    public static TriviaMaxFragment newInstance(Program programa, Game trivia, boolean load) {
        TriviaMaxFragment f = new TriviaMaxFragment();
        f.trivia = trivia;
        f.programa = programa;
        f.load = load;
        // The program is kept in the arguments too, so a fragment the system recreates has it;
        // the Game is not, and such a fragment loads it again.
        Bundle args = new Bundle();
        args.putParcelable("program", programa);
        f.setArguments(args);
        return f;
    }

    /**
     * Casts the host to NuncheeConfigActivity, so any other host fails here with
     * ClassCastException. A null programa together with arguments marks an instance the system
     * recreated.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NuncheeConfigActivity) activity;
        if (programa == null && getArguments() != null) {
            programa = getArguments().getParcelable("program");
            load = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must define every id looked up below, except the title, subtitle and
        // background views, which are only read on tablets.
        if (activity.IS_TABLET) {
            rootView = inflater.inflate(R.layout.preview_fg_trivia_max, container, false);
        } else {
            rootView = inflater.inflate(R.layout.preview_fg_trivia_max_smartphone, container, false);
        }

        horizontalScrollView = (QuestionsViewPager) rootView.findViewById(R.id.horizontalScrollView);
        progressBar_loading = (ProgressBar) rootView.findViewById(R.id.progressBar_loading);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);
        no_encuesta = (RelativeLayout) rootView.findViewById(R.id.no_encuesta);
        ((TextView) rootView.findViewById(R.id.encuesta_ops_lo_sentimos)).setTypeface(NuncheeActivity.typefaceBold);
        ((TextView) rootView.findViewById(R.id.encuesta_ops_lo_sentimos2)).setTypeface(NuncheeActivity.typefaceRegular);

        if (activity.IS_TABLET) {
            ((TextView) rootView.findViewById(R.id.trivia_titulo)).setTypeface(NuncheeActivity.typefaceBold);
            ((TextView) rootView.findViewById(R.id.trivia_subtitulo)).setTypeface(NuncheeActivity.typefaceRegular);
            // If decoding the large background runs out of memory, the error is logged and the
            // view is returned without it instead of crashing.
            try {
                ((ImageView) rootView.findViewById(R.id.bg_trivias)).setImageResource(R.drawable.bg_trivias);
            } catch (OutOfMemoryError e) {
                Log.e("bg_trivias", "EL background es demasiado grande, culpar a tomi");
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When load is true, the trivia comes from the server; otherwise the Game given to
        // newInstance is used directly. Back from a level rebuilds this view, and the Game then
        // holds only that level's questions, so the lists built the first time stay.
        if (load) {
            obtieneTrivia();
        } else {
            if (questions.size() == 0) {
                updateTriviaInfo();
            }
            initTrivia();
        }
    }

    /**
     * Builds the per-level question lists and sets each level's maximum score to its per-question
     * score times its question count; a level with score 10 and 4 questions gets 40. Level ids
     * must run from 1 to the number of levels, because id minus 1 indexes numberQuestions directly
     * and a larger id throws ArrayIndexOutOfBoundsException.
     */
    private void updateTriviaInfo() {
        int[] numberQuestions = new int[trivia.getData().getLevels().size()];
        ArrayList<Question> qs;
        for (Level l : trivia.getData().getLevels()) {
            qs = new ArrayList<>();
            // Every question is scanned once per level, so a question whose level matches no level
            // id lands in no list.
            for (Question q : trivia.getData().getQuestions()) {
                if (l.getIdLevel() == q.getLevel()) {
                    numberQuestions[l.getIdLevel() - 1]++;
                    qs.add(q);
                }
            }
            questions.put(l.getIdLevel(), qs);
        }

        for (Level l : trivia.getData().getLevels()) {
            l.setMaxScore(l.getScore() * numberQuestions[l.getIdLevel() - 1]);
        }
    }

    /**
     * Must run after the Game is known and the views exist, since it reads the levels and fills
     * the pager.
     */
    private void initTrivia() {
        dataBaseTrivia = new DataBaseTrivia(getActivity(), "", null, 0);
        // Game state is stored per program id; a missing row is inserted and then read back, so
        // the rest of the method works on the stored row.
        dataGameTrivia = dataBaseTrivia.selectGame(String.valueOf(programa.getIdProgram()));
        if (dataGameTrivia == null) {
            dataBaseTrivia.insertGameTrivia(String.valueOf(programa.getIdProgram()));
            dataGameTrivia = dataBaseTrivia.selectGame(String.valueOf(programa.getIdProgram()));
        }
        // Update activeLevels
        dataGameTrivia.activeLevels.clear();
        // Both level maps are rebuilt from the Game's pass flags, so level states come from the
        // Game and not from values saved earlier.
        dataGameTrivia.blockedLevels.clear();
        for (Level l : trivia.getData().getLevels()) {
            dataGameTrivia.activeLevels.put(l.getIdLevel(), l.isLevelPass());
        }
        // Game Over is set to false at init
        dataGameTrivia.game_over = false;
        // Each time the level list is shown, the run restarts with 3 lives and a score of 0, and
        // the row is saved at once.
        dataGameTrivia.next_level = true;
        dataGameTrivia.vidas = 3;
        dataGameTrivia.puntaje = 0;
        dataBaseTrivia.updateGame(String.valueOf(programa.getIdProgram()), dataGameTrivia);

        TriviaFragment.CURRENT_TRIVIA = 1;
        // Counts passed levels from the start and stops at the first unpassed one: pass flags
        // true, true, false, true give 2.
        int i = 0;
        for (Level l : trivia.getData().getLevels()) {
            if (l.isLevelPass()) {
                i++;
            } else {
                break;
            }
        }
        NIVEL_ACTUAL = i;
        vidas = dataGameTrivia.vidas;

        ArrayList<TriviaLevelItemFragment> levelFragments = new ArrayList<>();
        // A level whose getTotal() is 0 gets no page, so a page's position can differ from i.
        for (i = 0; i < trivia.getData().getLevels().size(); i++) {
            if (trivia.getData().getLevels().get(i).getTotal() > 0) {
                Level l = trivia.getData().getLevels().get(i),
                        prev = null;
                boolean active;
                // The first level is always playable. A later level is playable if the level
                // before it is passed, or else if it is passed itself. With flags passed,
                // unpassed, passed, levels 1 and 2 are active, and level 3 is active through its
                // own flag.
                if (i == 0) {
                    // En el caso del nivel 1
                    active = true;
                } else {
                    //El nivel previo
                    prev = trivia.getData().getLevels().get(i - 1);
                    if (prev.isLevelPass()) { //en el caso de que el previo haya sido superado
                        active = prev.isLevelPass();
                    } else { //en el caso de que el nivel no haya sido superado
                        active = l.isLevelPass();
                    }
                }
                TriviaLevelItemFragment f = TriviaLevelItemFragment.newInstance(l.getDescription(), String.valueOf(l.getUserScore()), vidas, active, programa.getImage());
                // playClickListener reads the tapped Level back from the clicked view's tag, so
                // the level given here is expected to end up as that tag.
                f.setOnClickListener(playClickListener, l);
                levelFragments.add(f);
            }
        }

        TriviaViewPagerAdapter adapter = new TriviaViewPagerAdapter(getChildFragmentManager(), levelFragments);
        horizontalScrollView.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so the neighbouring pages stay built for the
        // shrink and fade effect.
        horizontalScrollView.setOffscreenPageLimit(3);
        horizontalScrollView.setPageTransformer(false, new CustomPageTransformer());
        if (activity.IS_TABLET) {
            // On tablets a negative margin of the size calcSize(20.0) returns pulls the
            // neighbouring cards in toward the current one.
            horizontalScrollView.setPageMargin(-activity.calcSize(20.0));
        }
        indicator.setViewPager(horizontalScrollView);
        adapter.notifyDataSetChanged();

        progressBar_loading.setVisibility(View.GONE);

        // An empty question list shows the no-trivia message instead of the pager, though the
        // pages are still built.
        if (trivia.getData().getQuestions().isEmpty()) {
            no_encuesta.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            no_encuesta.setVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.VISIBLE);
        }

        // The listener, if set through setOnDataReady before loading ends, gets the total question
        // count, which is 0 when there are none.
        if (onDataReady != null) {
            onDataReady.onReady(this, trivia.getData().getQuestions().size());
        }
    }

    /**
     * Records the tapped level's id in the saved row and sets the matching flag for ids 1 to 3,
     * clearing the other two; any other id leaves those three flags as they were.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Level level = (Level) v.getTag();
            Log.e("TriviaMaxFragment", "click level: " + level.getDescription());
            Log.e("TriviaMaxFragment", "click score: " + level.getScore());

            dataGameTrivia.nivel = level.getIdLevel();
            switch (level.getIdLevel()) {
                case 1:
                    dataGameTrivia.nivel_1_activo = true;
                    dataGameTrivia.nivel_2_activo = false;
                    dataGameTrivia.nivel_3_activo = false;
                    break;
                case 2:
                    dataGameTrivia.nivel_1_activo = false;
                    dataGameTrivia.nivel_2_activo = true;
                    dataGameTrivia.nivel_3_activo = false;
                    break;
                case 3:
                    dataGameTrivia.nivel_1_activo = false;
                    dataGameTrivia.nivel_2_activo = false;
                    dataGameTrivia.nivel_3_activo = true;
                    break;
            }
            // The level screen is launched before the row is saved, but both use the same
            // dataGameTrivia object.
            setDataNivel(level);
            dataBaseTrivia.updateGame(String.valueOf(programa.getIdProgram()), dataGameTrivia);
        }
    };

    /**
     * Replaces the Game's questions with the chosen level's list, so the Game passed on holds that
     * level only; questions.get returns null for an id that updateTriviaInfo never filled. The
     * transaction goes on the back stack, so Back returns to this fragment and rebuilds its view.
     */
    public void setDataNivel(Level level) {
        trivia.getData().setQuestions(questions.get(level.getIdLevel()));
        TriviaFragment fragmentoTriviaJuego = TriviaFragment.newInstance(trivia, trivia, programa, true, level, activity.IS_TABLET);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.contenedor_trivia, fragmentoTriviaJuego);
        ft.commit();
    }

    private Callback<Game> questionCallback = new Callback<Game>() {
        @Override
        public void success(Game questions, Response response) {
            Log.e("TriviaMaxFragment", "url: " + response.getUrl());
            // The server result replaces the Game passed to newInstance, then follows the same
            // path as a preloaded trivia. A fragment the user has already left ignores it.
            if (!isAdded()) {
                return;
            }
            trivia = questions;
            updateTriviaInfo();
            initTrivia();
        }

        @Override
        public void failure(RetrofitError error) {
            // The dialog needs the host activity, so a failure that arrives after the fragment is
            // detached is ignored.
            if (!isAdded()) {
                return;
            }
            // Retry sends the same request with the same callback; Cancel closes the whole host
            // activity.
            new AlertDialog.Builder(activity)
                    .setMessage("Error en el servidor")
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            obtieneTrivia();
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .create().show();

            // A failure without an HTTP response leaves getResponse() null, and the catch keeps
            // the logging from crashing the callback.
            try {
                Log.e("TriviaMaxFragment", "error url: " + error.getUrl());
                Log.e("TriviaMaxFragment", "error: " + error.getResponse().getReason());
                Log.e("TriviaMaxFragment", "error status: " + error.getResponse().getStatus());
                Log.e("TriviaMaxFragment", "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asynchronous: the result arrives in questionCallback, which then runs updateTriviaInfo and
     * initTrivia.
     */
    private void obtieneTrivia() {
        activity.core.guide.getTrivias(activity, activity.USER, programa.getIdProgram(), questionCallback);
    }

    /**
     * Must be set before initTrivia runs for the listener to receive the question count.
     */
    public void setOnDataReady(OnDataReady onDataReady) {
        this.onDataReady = onDataReady;
    }

    /**
     * Shrinks and fades pages as they move from the centre; position is the page's offset in page
     * widths, 0 for the centred page and -1 or 1 for its direct neighbours.
     */
    public class CustomPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: position -0.1 gives scale 0.9, and a 300 by 400 page gets horzMargin 15
                // and vertMargin 20, so it moves right by 15 - 10 = 5 pixels, toward the centre.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                page.setScaleX(scaleFactor);
                // The alpha set below runs linearly from 0.5 at scale 0.85 to 1 at scale 1; scale
                // 0.9 gives 0.5 + (0.05 / 0.15) * 0.5, about 0.67. Any |position| of 0.15 or more
                // sits at the floor of scale 0.85 and alpha 0.5.
                page.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }

    /**
     * Clears the support Fragment's private child FragmentManager by reflection, so a later attach
     * of this instance gets a new one rather than one bound to the old host. If the field does not
     * exist, detaching throws RuntimeException.
     */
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
}
