/*
 * Shows one trivia level card: the level name, the user's points, the remaining lives as hearts, a
 * lock or play button, and a background image. newInstance puts the level data into the arguments,
 * and onCreateView inflates a tablet or phone layout and looks up the views. onViewStateRestored
 * then reads the arguments once per view and calls setLevelDetails and adjustItemSize.
 * onDestroyView clears isReady so that a recreated view gets the data again. setOnClickListener
 * has to run before the view state is restored, because only then are clickListener and level
 * read.
 */
package com.dalnenia.android.movistartv.fragments.trivia;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.models.guide.Level;
import com.squareup.picasso.Picasso;

public class TriviaLevelItemFragment extends Fragment {

    /**
     * Host cast in onAttach, used for the tablet check, the sizes and as the Picasso context.
     */
    private NuncheeConfigActivity activity;
    private ImageView imageView_triviaHeart1;
    private ImageView imageView_triviaHeart2;
    private ImageView imageView_triviaHeart3;
    private ImageView imageView_triviaLock;
    private Button button_triviaPlay;
    private RoundedImageView imageView_triviaBack;
    private RelativeLayout relativeLayout_containerTriviaItem;
    private TextView textView_levelName;
    private TextView textView_userPoints;

    /**
     * name, userScore, lives, unblocked and imgUrl are copies of the arguments, filled in
     * onViewStateRestored.
     */
    private String name;
    private String userScore;
    private boolean unblocked;
    private int lives;
    private String imgUrl;
    private View.OnClickListener clickListener;
    /**
     * Level set by setOnClickListener and stored as the play button's tag, so a shared listener
     * can read which level was chosen.
     */
    private Level level;
    private View content_trivia;

    /**
     * Indica si el fragment ya fue inicializado
     */
    private boolean isReady = false;

    public TriviaLevelItemFragment() {
    }


    /**
     * Only these five values go into the arguments; the listener and level are not stored there,
     * so a recreated instance needs setOnClickListener called again.
     */
    public static TriviaLevelItemFragment newInstance(String name, String userScore, int lives, boolean unblocked, String imgUrl) {
        TriviaLevelItemFragment triviaLevelItemFragment = new TriviaLevelItemFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("userScore", userScore);
        args.putInt("lives", lives);
        args.putBoolean("unblocked", unblocked);
        args.putString("imgUrl", imgUrl);
        triviaLevelItemFragment.setArguments(args);

        return triviaLevelItemFragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NuncheeConfigActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        // Both layouts must contain every id looked up below, because each result is used without
        // a null check.
        if (activity.IS_TABLET) {
            v = inflater.inflate(R.layout.fragment_trivia_item, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_trivia_item_smartphone, container, false);
        }

        relativeLayout_containerTriviaItem = (RelativeLayout) v.findViewById(R.id.relativeLayout_containerTriviaItem);

        textView_levelName = (TextView) v.findViewById(R.id.textView_levelName);
        textView_userPoints = (TextView) v.findViewById(R.id.textView_userPoints);

        textView_levelName.setTypeface(NuncheeActivity.typefaceRegular);
        textView_userPoints.setTypeface(NuncheeActivity.typefaceRegular);

        TextView textViewPuntaje = (TextView) v.findViewById(R.id.puntaje);
        TextView textViewDificultad = (TextView) v.findViewById(R.id.dificultad);
        TextView textViewVidas = (TextView) v.findViewById(R.id.vidas);

        textViewPuntaje.setTypeface(NuncheeActivity.typefaceBold);
        textViewDificultad.setTypeface(NuncheeActivity.typefaceBold);
        textViewVidas.setTypeface(NuncheeActivity.typefaceRegular);

        imageView_triviaHeart1 = (ImageView) v.findViewById(R.id.imageView_triviaHeart1);
        imageView_triviaHeart2 = (ImageView) v.findViewById(R.id.imageView_triviaHeart2);
        imageView_triviaHeart3 = (ImageView) v.findViewById(R.id.imageView_triviaHeart3);
        imageView_triviaLock = (ImageView) v.findViewById(R.id.imageView_triviaLock);
        imageView_triviaBack = (RoundedImageView) v.findViewById(R.id.imageView_triviaBack);

        button_triviaPlay = (Button) v.findViewById(R.id.button_triviaPlay);
        button_triviaPlay.setTypeface(NuncheeActivity.typefaceRegular);
        
        
        // All three hearts start with the vida_foco_trivia image, and setLevelDetails may swap
        // some of them. Catching Throwable also catches an OutOfMemoryError while the drawable is
        // decoded; in that case the hearts keep their layout image and creation goes on.
        try {
          imageView_triviaHeart1.setImageResource(R.drawable.vida_foco_trivia);
          imageView_triviaHeart2.setImageResource(R.drawable.vida_foco_trivia);
          imageView_triviaHeart3.setImageResource(R.drawable.vida_foco_trivia);
        } catch (Throwable e) {
          Log.e("vida_foco_trivia", "Imagen muy pesada, culpar a Bruno");
          e.printStackTrace();
        }
        

        content_trivia = (View) v.findViewById(R.id.content_trivia);

        return v;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Arguments are applied once for each view, because isReady is reset when the view is destroyed.
        if (!isReady) {
            isReady = true;

            // bundle is used without a null check, so the fragment has to be built through
            // newInstance.
            Bundle bundle = getArguments();

            name = bundle.getString("name");
            userScore = bundle.getString("userScore");
            lives = bundle.getInt("lives");
            unblocked = bundle.getBoolean("unblocked");
            imgUrl = bundle.getString("imgUrl");

            Log.e("TriviaLevelItemFragment", "imgUrl: " + imgUrl);

            setLevelDetails(name, userScore, lives, unblocked);
            adjustItemSize();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the next view created for this same fragment instance has its arguments
        // applied again in onViewStateRestored.
        isReady = false;
    }

    /**
     * Must be called before onViewStateRestored, because setLevelDetails reads both fields only at
     * that point.
     */
    public void setOnClickListener(View.OnClickListener listener, Level level) {
        clickListener = listener;
        this.level = level;
    }

    private void setLevelDetails(String name, String userScore, int lives, boolean unblocked) {

        textView_levelName.setText(name);
        // A score of "120" shows as "120 Puntos".
        textView_userPoints.setText(userScore + " Puntos");

        // Vidas del usuario en el nivel
        switch (lives) {
            // The cases have no break and fall through, so the lives value picks how many hearts
            // are swapped: 0 swaps all three, 1 swaps hearts 2 and 3, 2 swaps heart 3, and 3 or
            // more leaves all three with the starting image.
            case 0:
                imageView_triviaHeart1.setImageResource(R.drawable.corazon_vidas);
            case 1:
                imageView_triviaHeart2.setImageResource(R.drawable.corazon_vidas);
            case 2:
                imageView_triviaHeart3.setImageResource(R.drawable.corazon_vidas);
        }

        // Unlocked levels hide the lock and get an enabled play button tagged with level. Locked
        // levels disable the button and hide content_trivia, while the lock keeps its layout
        // visibility.
        if (unblocked) {
            imageView_triviaLock.setVisibility(View.GONE);
            button_triviaPlay.setEnabled(true);
            button_triviaPlay.setTag(level);
            button_triviaPlay.setOnClickListener(clickListener);
        } else {
            button_triviaPlay.setEnabled(false);
            content_trivia.setVisibility(View.GONE);

        }

        // The background is loaded for locked and unlocked levels alike, scaled to fit the rounded
        // view and center-cropped.
        Picasso.with(activity).load(imgUrl).fit().centerCrop().into(imageView_triviaBack);
    }

    private void adjustItemSize() {

        // The cast throws unless the container's layout params are ViewPager.LayoutParams, which
        // they are when its parent is a ViewPager.
        ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) relativeLayout_containerTriviaItem.getLayoutParams();

        if (activity.IS_TABLET) {
            // Tablets set both width calcSize(24) and height calcSize(32); phones set only width
            // calcSize(70) and keep the layout height.
            layoutParams.width = activity.calcSize(24);
            layoutParams.height = activity.calcSize(32);
        } else {
            layoutParams.width = activity.calcSize(70);
        }

        // Setting the params again makes the view lay itself out with the new sizes.
        relativeLayout_containerTriviaItem.setLayoutParams(layoutParams);
    }
}
