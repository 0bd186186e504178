/*
 * Untitled about dialog. onCreate inflates dialog_about and paints its container with the drawer
 * background colour from the activity's core. It sets the container width to activity.calcSize(60)
 * on tablets and calcSize(80) otherwise, then fills the icon and three text views. The constructor
 * casts to NuncheeConfigActivity, so only that activity can host it.
 */
package com.dalnenia.android.movistartv.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;

public class DialogAbout extends Dialog {

    private String mensaje = "";
    private DialogErrorDelegate delegate;
    NuncheeConfigActivity activity;

    public DialogAbout(Activity activity) {
        super(activity);
        this.activity = (NuncheeConfigActivity) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; called later, the window throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_about, null));

        LinearLayout about_container = (LinearLayout) findViewById(R.id.about_container);
        // parseColor accepts #RRGGBB, #AARRGGBB or a few colour names, and throws
        // IllegalArgumentException for anything else.
        about_container.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorBg()));


        if(activity.IS_TABLET) {
            // Changes the existing layout params in place; the new width applies at the next
            // layout pass.
            about_container.getLayoutParams().width = activity.calcSize(60);
        } else {
            about_container.getLayoutParams().width = activity.calcSize(80);
        }

        // Resolves the icon by drawable name. An unknown name gives id 0, and getDrawable then
        // throws Resources.NotFoundException.
        int resId = activity.getResources().getIdentifier(activity.core.getActionBarDrawableIconId(), "drawable", activity.getPackageName());
        ((ImageView)findViewById(R.id.dialog_about_iv1)).setImageDrawable(activity.getResources().getDrawable(resId));

        ((TextView)findViewById(R.id.dialog_about_tx1)).setTypeface(NuncheeActivity.typefaceRegular);
        ((TextView)findViewById(R.id.dialog_about_tx2)).setTypeface(NuncheeActivity.typefaceRegular);
        ((TextView)findViewById(R.id.dialog_about_tx3)).setTypeface(NuncheeActivity.typefaceRegular);
    }

    public void setDelegate(DialogErrorDelegate delegate) {
        this.delegate = delegate;
    }
}
