/*
 * Shows a preview dialog for one guide program, filling its title, time range, description,
 * channel name, number and logo, and wiring the remember, record, favorite and close buttons. The
 * program is read from Session in onAttach, which must run before onCreateView and onViewCreated
 * because both read the program and the ButtonUtils helper set there. Button state and click
 * actions go through ButtonUtils by calling begin(button) and then a check or action method. The
 * remember button tunes the channel instead of setting a reminder when the program is airing now.
 */
package com.dalnenia.android.movistartv.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.ImageUtils;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.squareup.picasso.Picasso;

public class BasicPreviewDialogFragment extends BaseTransparentDialog {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set by a cast in onAttach, so the host activity must be a NuncheeConfigActivity or attaching
     * throws ClassCastException.
     */
    private NuncheeConfigActivity activity;

    //View References
    private ImageView imageView_logo, imageView_channel;
    private ImageButton imageButton_close;
    private TextView textView_channelName, textView_channelNumber, textView_title, textView_description, textView_date;
    private Button button_remember, button_favorite, button_record;
    private ButtonUtils bu;
    /**
     * Set once in onAttach from program.isShowNow(); it picks the remember button's text, icon and
     * click action.
     */
    private boolean isProgramLive = false;

    private Program program;

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NuncheeConfigActivity) activity;
        bu = new ButtonUtils(activity);
        // Session must already hold the preview program when the dialog attaches, because
        // isShowNow() is called on it straight away.
        program = Session.getPreviewFullPhoneProgram();
        bu.setProgram(program);
        isProgramLive = program.isShowNow();
        Log.v(TAG, "isLive: " + isProgramLive);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_basic_preview, container, false);

        imageView_logo = (ImageView) root.findViewById(R.id.imageView_logo);
        imageButton_close = (ImageButton) root.findViewById(R.id.imageButton_close);
        imageView_channel = (ImageView) root.findViewById(R.id.imageView_channel);
        textView_title = (TextView) root.findViewById(R.id.textView_title);
        textView_date = (TextView) root.findViewById(R.id.textView_date);
        textView_description = (TextView) root.findViewById(R.id.textView_description);
        textView_channelName = (TextView) root.findViewById(R.id.textView_channelName);
        textView_channelNumber = (TextView) root.findViewById(R.id.textView_channelNumber);
        button_remember = (Button) root.findViewById(R.id.button_remember);
        button_record = (Button) root.findViewById(R.id.button_record);
        button_favorite = (Button) root.findViewById(R.id.button_favorite);

        imageButton_close.setOnClickListener(btnClickListener);

        button_record.setOnClickListener(btnClickListener);
        button_favorite.setOnClickListener(btnClickListener);

        // An expired program gets a faded, disabled remember button and no click listener, so only
        // programs that have not ended can be reminded or tuned.
        if(program.isShowExpired()){
            button_remember.setEnabled(false);
            button_remember.setAlpha(0.1f);
            button_remember.setText("Recordar");
        }else{
            button_remember.setEnabled(true);
            button_remember.setOnClickListener(btnClickListener);
            bu.begin(button_remember).checkReminderButton();
            button_remember.setTypeface(NuncheeActivity.typefaceBold);
        }

        // Record and favorite state are checked for every program, unlike the remember button,
        // which is checked only when not expired.
        bu.begin(button_record).checkRecordedButton();
        bu.begin(button_favorite).checkFavoriteButton();

        textView_title.setTypeface(NuncheeActivity.typefaceBold);
        textView_date.setTypeface(NuncheeActivity.typefaceRegular);
        textView_description.setTypeface(NuncheeActivity.typefaceRegular);
        textView_channelName.setTypeface(NuncheeActivity.typefaceBold);
        textView_channelNumber.setTypeface(NuncheeActivity.typefaceRegular);
        button_favorite.setTypeface(NuncheeActivity.typefaceBold);
        button_record.setTypeface(NuncheeActivity.typefaceBold);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        generateContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PREVIEW", "resultCode: " + resultCode + " resultCode: " + resultCode);
        // Only this request code is inspected, and a RESULT_OK for it is just logged.
        if(requestCode == 65334){
            if (resultCode == Activity.RESULT_OK) {
                Log.d("PREVIEW", "OK");
            }
        }
    }

    /**
     * Runs from onViewCreated, after onCreateView has bound every view field used here; the title
     * falls back to the original title when the name is null.
     */
    private void generateContent() {
        textView_title.setText(program.getName() != null ? program.getName() : program.getOriginalTitle());
        if (program.getStartDate() != null && program.getEndDate() != null) {
            // Keeps the first five characters after the "T", so a start value ending in
            // "T21:30:00" and an end ending in "T22:45:00" show "21:30 | 22:45"; each date must
            // contain a "T" followed by at least five characters.
            String startDate = program.getStartDate().split("T")[1].substring(0, 5);
            String endDate = program.getEndDate().split("T")[1].substring(0, 5);
            String date = startDate + " | " + endDate;
            textView_date.setText(date);
        }else{
            // Without both times, recording is disabled and faded, and the date view keeps
            // whatever its layout shows.
            button_record.setEnabled(false);
            button_record.setAlpha(0.1f);
        }
        textView_description.setText(program.getDescription());
        textView_channelName.setText(program.getChannel().getCallLetter());
        textView_channelNumber.setText("Señal " + program.getChannel().getNumber());

        String channelUrl = "";

        if(program.getChannel().getImage() != null) {
            // Spaces are percent-encoded so the logo URL can be loaded; other characters are left
            // unchanged.
            channelUrl = program.getChannel().getImage().replace(" ", "%20");
        }

        if (!channelUrl.isEmpty()) {
            try {
                Picasso.with(activity).load(channelUrl).placeholder(R.drawable.placeholder_previews).fit().centerInside().into(imageView_channel);
            }catch(OutOfMemoryError e){
                e.printStackTrace();
                imageView_channel.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.placeholder_previews, 60, 50));
            }
        } else {
            imageView_channel.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.placeholder_previews, 60, 50));
        }

        // Runs after onCreateView, so this text and top icon replace whatever was set there,
        // including the "Recordar" text set for an expired program.
        button_remember.setText(isProgramLive ? "Sintonizar" : "Recordar");
        button_remember.setCompoundDrawablesWithIntrinsicBounds(0, isProgramLive ? R.drawable.btn_sintonizar : R.drawable.btn_recordar, 0, 0);
    }


    /**
     * A single listener shared by all buttons, dispatching on view id; the remember branch is
     * reached only when the program was not expired, since only then is the listener attached.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.imageButton_close) {
                dismiss();
            } else if (v.getId() == R.id.button_remember) {
                if(isProgramLive){
                    bu.begin(button_remember).tuneChannel();
                }else{
                    bu.begin(button_remember).remind();
                }
            } else if (v.getId() == R.id.button_record) {
                bu.begin(button_record).recordInTime();
            } else if (v.getId() == R.id.button_favorite) {
                // The favorite action receives the USER value from the host activity.
                bu.begin(button_favorite).favorite(activity.USER);
            }
        }
    };


}
