/*
 * Renders one poll question and its answers into a fixed layout of five answer slots. onAttach
 * keeps the host as a NuncheeConfigActivity, whose calcSize, calcSizeH and IS_TABLET drive every
 * size used here. onCreateView rebuilds the question from the arguments when the field is empty,
 * inflates and styles the slots, attaches the listener and fills textViews. onViewCreated runs
 * after it and uses that array and q to write the numbered title and the answer texts.
 */
package com.dalnenia.android.movistartv.fragments.polls;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.models.guide.Answer;
import com.dalnenia.android.nuncheecore.models.guide.Question;

/**
 * Shows one poll question with up to five answer slots. setQuestion, and setOnClickListener if
 * clicks are wanted, must be called before the view is created, because onCreateView reads both.
 * setQuestion also keeps the question and its number in the arguments Bundle, so a fragment the
 * system recreates shows the same question.
 */
public class PollItemFragment extends Fragment {

    private NuncheeConfigActivity activity;
    private TextView titulo_encuesta;
    private FrameLayout trivia_pregunta_1, trivia_pregunta_2, trivia_pregunta_3, trivia_pregunta_4, trivia_pregunta_5;
    private View.OnClickListener questionClickListener;
    private int number;
    /**
     * Answer text views in slot order, filled at the end of onCreateView; onViewCreated writes
     * answer i into index i.
     */
    private TextView[] textViews = new TextView[5];

    private TextView respuesta1, respuesta2, respuesta3, respuesta4, respuesta5;
    /**
     * Question on screen, set either by setQuestion on this instance or parsed from the "question"
     * argument after recreation.
     */
    private Question q;

    public void setOnClickListener(View.OnClickListener listener) {
        questionClickListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title puts the number before the question text, so number 3 with text "Color?" shows
        // "#3 Color?".
        titulo_encuesta.setText("#" + number + " " +q.getText());

        int size = q.getAnswers().size();
        // Only the fifth frame's visibility is changed here, and only when there are five or more
        // answers.
        if(size > 4)
            trivia_pregunta_5.setVisibility(View.VISIBLE);

        // Bounded by both the answer count and the five slots, so a sixth answer is not shown and
        // slots past the answer count keep whatever text the layout gives them.
        for(int i = 0; i < size && i < textViews.length; i++){
            Answer a = q.getAnswers().get(i);
            textViews[i].setText(a.getText());
        }        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // q is already set when setQuestion ran on this same instance; a recreated fragment has
        // only its arguments, so the question is parsed back from the JSON string.
        if (q == null && getArguments() != null) {
            q = new Gson().fromJson(getArguments().getString("question"), Question.class);
            number = getArguments().getInt("number");
        }
        View v = inflater.inflate(R.layout.fragment_poll_item, container, false);
        titulo_encuesta = (TextView) v.findViewById(R.id.titulo_encuesta);
        titulo_encuesta.setTypeface(NuncheeActivity.typefaceBold);

        trivia_pregunta_1 = (FrameLayout) v.findViewById(R.id.trivia_pregunta_1);
        trivia_pregunta_2 = (FrameLayout) v.findViewById(R.id.trivia_pregunta_2);
        trivia_pregunta_3 = (FrameLayout) v.findViewById(R.id.trivia_pregunta_3);
        trivia_pregunta_4 = (FrameLayout) v.findViewById(R.id.trivia_pregunta_4);
        trivia_pregunta_5 = (FrameLayout) v.findViewById(R.id.trivia_pregunta_5);

        // Frames one to four get a screen-relative height from calcSizeH(8.61); the fifth keeps
        // its layout height.
        trivia_pregunta_1.getLayoutParams().height = activity.calcSizeH(8.61);
        trivia_pregunta_2.getLayoutParams().height = activity.calcSizeH(8.61);
        trivia_pregunta_3.getLayoutParams().height = activity.calcSizeH(8.61);
        trivia_pregunta_4.getLayoutParams().height = activity.calcSizeH(8.61);

        // Every frame carries the question id as its tag, so one listener shared by several
        // fragments can tell which question a click belongs to.
        trivia_pregunta_1.setTag(q.getId());
        trivia_pregunta_2.setTag(q.getId());
        trivia_pregunta_3.setTag(q.getId());
        trivia_pregunta_4.setTag(q.getId());
        trivia_pregunta_5.setTag(q.getId());
        
        respuesta1 = (TextView) v.findViewById(R.id.respuesta1);
        respuesta2 = (TextView) v.findViewById(R.id.respuesta2);
        respuesta3 = (TextView) v.findViewById(R.id.respuesta3);
        respuesta4 = (TextView) v.findViewById(R.id.respuesta4);
        respuesta5 = (TextView) v.findViewById(R.id.respuesta5);

        respuesta1.setTypeface(NuncheeActivity.typefaceRegular);
        respuesta2.setTypeface(NuncheeActivity.typefaceRegular);
        respuesta3.setTypeface(NuncheeActivity.typefaceRegular);
        respuesta4.setTypeface(NuncheeActivity.typefaceRegular);
        respuesta5.setTypeface(NuncheeActivity.typefaceRegular);

        // Phones get 15sp text and frames one to four sized to calcSize(80) wide; tablets instead
        // set the title height from calcSizeH(5.62).
        if (!activity.IS_TABLET) {
            titulo_encuesta.setTextSize(15f);
            respuesta1.setTextSize(15f);
            respuesta2.setTextSize(15f);
            respuesta3.setTextSize(15f);
            respuesta4.setTextSize(15f);
            respuesta5.setTextSize(15f);
            trivia_pregunta_1.getLayoutParams().width = activity.calcSize(80);
            trivia_pregunta_2.getLayoutParams().width = activity.calcSize(80);
            trivia_pregunta_3.getLayoutParams().width = activity.calcSize(80);
            trivia_pregunta_4.getLayoutParams().width = activity.calcSize(80);
        }else{
            titulo_encuesta.getLayoutParams().height = activity.calcSizeH(5.62);
        }

        // The listener is read only here, so one set after the view exists is not attached until
        // the view is created again.
        if(questionClickListener != null){
            trivia_pregunta_1.setOnClickListener(questionClickListener);
            trivia_pregunta_2.setOnClickListener(questionClickListener);
            trivia_pregunta_3.setOnClickListener(questionClickListener);
            trivia_pregunta_4.setOnClickListener(questionClickListener);
            trivia_pregunta_5.setOnClickListener(questionClickListener);
        }
        
        //llenar array de respuestas
        textViews[0] = respuesta1;
        textViews[1] = respuesta2;
        textViews[2] = respuesta3;
        textViews[3] = respuesta4;
        textViews[4] = respuesta5;


        return v;
    }

    public void setQuestion(Question question, int number){
        this.q = question;
        this.number = number;
        Bundle args = new Bundle();
        // The question travels as a Gson JSON string so it fits in the Bundle, and onCreateView
        // parses it back the same way.
        args.putString("question", new Gson().toJson(question));
        args.putInt("number", number);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails if the host is not a NuncheeConfigActivity, and every sizing call in
        // onCreateView depends on this field.
        this.activity = (NuncheeConfigActivity) activity;
    }
}
