/*
 * Fragment shown after a trivia round that reports the score and level and offers a Facebook share
 * and a button to the next trivia. newInstance stores the values in both fields and arguments.
 * onAttach reads them back from the arguments when the fields are empty, and creates ButtonUtils
 * for the host. onCreateView first writes the congratulation texts, then replaces them and hides
 * the share row for failing ShareType values. changeVidas then adjusts the heart images from the
 * lives count. The host must be a NuncheeConfigActivity, whose IS_TABLET flag picks the layout,
 * the image size and the container for the next fragment.
 */
package com.dalnenia.android.movistartv.social;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.trivia.TriviaMaxFragment;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.Program;

public class TriviaShare extends Fragment {
    /**
     * NOT_PASSED and POOR_SCORE hide the share row and show failure texts; NEW_LEVEL and NEW_SCORE
     * keep the congratulation texts.
     */
    public enum ShareType {
        NEW_LEVEL, NOT_PASSED, NEW_SCORE, POOR_SCORE
    }


    /**
     * Set in onAttach by a cast, so any other host Activity throws ClassCastException there.
     */
    private NuncheeConfigActivity activity;
    private String puntaje;
    private String programa;
    private String nivel;
    private ShareType isShare;
    private Program p;
    private Game t;
    private ButtonUtils bu;
    private String level;
    private int vidas;

    /**
     * puntaje and nivel fill the result texts, level fills the difficulty label, vidas picks the
     * heart images, and p and t are passed on to the next trivia screen. All but t also go into
     * the arguments Bundle, so a fragment the system recreates shows the same result; t may then
     * be null, as the next screen loads the trivia again.
     */
    public static TriviaShare newInstance(String puntaje, String programa, String nivel, Game t, Program p, ShareType isShare, int vidas, String level) {
        TriviaShare sharing = new TriviaShare();
        sharing.puntaje = puntaje;
        sharing.programa = programa;
        sharing.nivel = nivel;
        sharing.p = p;
        sharing.t = t;
        sharing.isShare = isShare;
        sharing.vidas = vidas;
        sharing.level = level;

        Bundle args = new Bundle();
        args.putString("puntaje", puntaje);
        args.putString("programa", programa);
        args.putString("nivel", nivel);
        args.putParcelable("program", p);
        args.putSerializable("isShare", isShare);
        args.putInt("vidas", vidas);
        args.putString("level", level);
        sharing.setArguments(args);

        return sharing;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (NuncheeConfigActivity) activity;

        // A null puntaje marks an instance the system rebuilt from its arguments, since only
        // newInstance sets the fields directly. t is not in the arguments, so it stays null after
        // such a rebuild.
        if (puntaje == null && getArguments() != null) {
            Bundle args = getArguments();
            puntaje = args.getString("puntaje");
            programa = args.getString("programa");
            nivel = args.getString("nivel");
            p = args.getParcelable("program");
            isShare = (ShareType) args.getSerializable("isShare");
            vidas = args.getInt("vidas");
            level = args.getString("level");
        }

        // Created on every attach, so the ButtonUtils always belongs to the current host Activity.
        bu = new ButtonUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        if (activity.IS_TABLET)
            rootView = inflater.inflate(R.layout.share_trivia, container, false);
        else
            rootView = inflater.inflate(R.layout.share_trivia_smartphone, container, false);

        TextView txtPuntaje = (TextView) rootView.findViewById(R.id.trivia_puntaje_total);
        TextView title = (TextView) rootView.findViewById(R.id.yuhuu);
        TextView subtitle = (TextView) rootView.findViewById(R.id.text_trivia_puntaje);
        // Uses the same id as txtPuntaje, so both variables refer to one TextView and both
        // typeface calls apply to it.
        TextView texto_dificultad = (TextView) rootView.findViewById(R.id.trivia_puntaje_total);
        texto_dificultad.setTypeface(NuncheeActivity.typefaceBold);
        TextView compartelo = (TextView) rootView.findViewById(R.id.trivia_compartelo);

        TextView txtNivel = (TextView) rootView.findViewById(R.id.texto_dificultad_);
        txtNivel.setText(this.level);
        txtNivel.setTypeface(NuncheeActivity.typefaceRegular);

        TextView dificultad = (TextView) rootView.findViewById(R.id.texto_dificultad);
        dificultad.setTypeface(NuncheeActivity.typefaceBold);

        title.setTypeface(NuncheeActivity.typefaceRegular);
        subtitle.setTypeface(NuncheeActivity.typefaceRegular);

        txtPuntaje.setTypeface(NuncheeActivity.typefaceBold);
        compartelo.setTypeface(NuncheeActivity.typefaceBold);

        // Default success texts; the failure branch below overwrites them.
        txtPuntaje.setText("Conseguiste " + puntaje + " puntos");
        subtitle.setText("Felicitaciones, ha completado el nivel " + nivel);

        final ImageButton facebook = (ImageButton) rootView.findViewById(R.id.icon_facebook);
        Button exit = (Button) rootView.findViewById(R.id.trivia_siguiente);
        exit.setTypeface(NuncheeActivity.typefaceBold);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is passed as true. Adding to the back stack lets Back return
                // to this result screen, and the replaced container depends on IS_TABLET.
                TriviaMaxFragment fragmentoTrivia = TriviaMaxFragment.newInstance(p, t, true);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.addToBackStack(null);

                if (activity.IS_TABLET)
                    ft.replace(R.id.trivias_content_TFullPreview, fragmentoTrivia);
                else
                    ft.replace(R.id.layer_trivias, fragmentoTrivia);

                ft.commit();
            }
        });

        // Must run before the share click, which relies on bu knowing the program.
        bu.setProgram(p);

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares with an empty message and the score, using this fragment's child manager
                // for any fragment fbTrivia opens.
                bu.begin(facebook).fbTrivia(getChildFragmentManager(), "", puntaje);
            }
        });

        ImageView yuhu = (ImageView) rootView.findViewById(R.id.mono_yuhuu);

        // The mascot image is square. calcSizeH gets 32.71 on tablets and 26 on phones for both
        // width and height.
        if (activity.IS_TABLET) {
            yuhu.getLayoutParams().width = activity.calcSizeH(32.71);
            yuhu.getLayoutParams().height = activity.calcSizeH(32.71);
        } else {
            yuhu.getLayoutParams().width = activity.calcSizeH(26d);
            yuhu.getLayoutParams().height = activity.calcSizeH(26d);
        }

        // For both failure types, the share row is hidden and the no_supera image replaces the
        // mascot. Only the subtitle differs between them: NOT_PASSED names the level.
        if (isShare == ShareType.NOT_PASSED || isShare == ShareType.POOR_SCORE) {
            LinearLayout wrapper = (LinearLayout) rootView.findViewById(R.id.wrapper_share);
            wrapper.setVisibility(View.GONE);
            yuhu.setImageResource(R.drawable.no_supera);

            if (isShare == ShareType.NOT_PASSED) {
                title.setText("¡ Buuuuuuu !");
                subtitle.setText("No has conseguido pasar el nivel " + nivel);
                txtPuntaje.setText("Solo conseguiste " + puntaje + " puntos");
            } else {
                title.setText("¡ Buuuuuuu !");
                subtitle.setText("No has conseguido superarte");
                txtPuntaje.setText("Solo conseguiste " + puntaje + " puntos");
            }
        }

        changeVidas(rootView);

        return rootView;
    }

    /**
     * Only hearts 2 and 3 change. For example, vidas 1 sets both to R.drawable.vida, vidas 2 sets
     * only the third, and any other value leaves the layout's images as they are.
     */
    private void changeVidas(View rootView) {
        ImageView corazon2 = (ImageView) rootView.findViewById(R.id.trivia_vida_2);
        ImageView corazon3 = (ImageView) rootView.findViewById(R.id.trivia_vida_3);

        switch (vidas) {

            case 1:
                corazon2.setImageResource(R.drawable.vida);
                corazon3.setImageResource(R.drawable.vida);
                break;

            case 2:
                corazon3.setImageResource(R.drawable.vida);
                break;
        }
    }
}
