/*
 * Untitled loading dialog. onCreate inflates dialog_loading and sets the container width to the
 * activity's calcSize(60) on tablets or calcSize(80) otherwise. It shows the loader drawable named
 * by the activity's core, and reveals the text view only when a non-empty message was given. The
 * constructor casts its host to NuncheeConfigActivity, so only that activity can show it.
 */
package com.dalnenia.android.movistartv.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;

public class DialogLoading extends Dialog {

    private ImageView imageView;
    private TextView textView;
    private String mensaje = "";
    private DialogErrorDelegate delegate;

    private NuncheeConfigActivity activity;

    public DialogLoading(Activity activity, @Nullable String string) {
        super(activity);
        this.activity = (NuncheeConfigActivity) activity;
        // A null string keeps the empty default, so no message is shown.
        if (string != null) {
            this.mensaje = string;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_loading, null));

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.dialog_loading_container);

        if(activity.IS_TABLET) {
            relativeLayout.getLayoutParams().width = activity.calcSize(60);
        } else {
            relativeLayout.getLayoutParams().width = activity.calcSize(80);
        }

        int resId = activity.getResources().getIdentifier(activity.core.getLoaderDrawable(), "drawable", activity.getPackageName());

        imageView = (ImageView) findViewById(R.id.dialog_loading_iv1);
        imageView.setImageDrawable(activity.getResources().getDrawable(resId));

        textView = (TextView) findViewById(R.id.dialog_loading_tv1);
        textView.setTypeface(NuncheeActivity.typefaceRegular);

        // With an empty message the text view keeps the visibility its layout defines; otherwise
        // it is shown explicitly.
        if (!mensaje.isEmpty()) {
            textView.setText(mensaje);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setDelegate(DialogErrorDelegate delegate) {
        this.delegate = delegate;
    }
}
