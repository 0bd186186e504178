/*
 * Untitled dialog that shows the dialog_terminos layout, whose scroll_terminos ScrollView holds
 * the content. The constructor casts its host to NuncheeConfigActivity, so only that activity can
 * show it.
 */
package com.dalnenia.android.movistartv.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;

public class DialogTerminos extends Dialog {

    private String mensaje = "";
    private DialogErrorDelegate delegate;
    NuncheeConfigActivity activity;

    public DialogTerminos(Activity activity) {
        super(activity);
        this.activity = (NuncheeConfigActivity) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the window
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutInflater().inflate(R.layout.dialog_terminos, null));

        ScrollView view = (ScrollView) findViewById(R.id.scroll_terminos);
    }

    public void setDelegate(DialogErrorDelegate delegate) {
        this.delegate = delegate;
    }
}
