/*
 * Error dialog fragment with a message and one accept button. newInstance stores the message and
 * asks for a title-less style. onAttach keeps the host as NuncheeConfigActivity, and onCreateView
 * uses it to resolve the background drawable named by its core. The button dismisses the dialog,
 * then calls the optional DialogErrorDelegate's onBack.
 */
package com.dalnenia.android.movistartv.views;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;

public class DialogError extends DialogFragment {
    private String mensaje = "";
    private DialogErrorDelegate delegate;

    private NuncheeConfigActivity activity;

    /**
     * The message lives in a field, not in fragment arguments, so it is not part of the state the
     * framework saves and restores.
     */
    public static DialogError newInstance(String mensaje) {
        DialogError fragment = new DialogError();
        // getTheme returns the current theme, 0 by default, which lets the no-title style choose
        // its own theme.
        fragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, fragment.getTheme());
        fragment.mensaje = (mensaje);
        return fragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_error, container, false);
        TextView txtError = (TextView) (rootView != null ? rootView.findViewById(R.id.text_error) : null);
        Button aceptar = (Button) rootView.findViewById(R.id.button_aceptar);

        ImageView background = (ImageView) rootView.findViewById(R.id.dialog_background);

        int resId = activity.getResources().getIdentifier(activity.core.getDialogBackground(), "drawable", activity.getPackageName());

        // getDrawable(int, Theme) exists only from Lollipop, so older versions use the deprecated
        // getDrawable and setBackgroundDrawable pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background.setBackground(activity.getResources().getDrawable(resId, null));
        } else {
            background.setBackgroundDrawable(activity.getResources().getDrawable(resId));
        }

        txtError.setTypeface(NuncheeActivity.typefaceBold);
        aceptar.setTypeface(NuncheeActivity.typefaceRegular);

        if (txtError.length() > 1) {
            txtError.setText(mensaje);
        }
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling the delegate, so the dialog is already closing when
                // onBack runs.
                getDialog().dismiss();
                if (delegate != null) {
                    delegate.onBack();
                }
            }
        });
        return rootView;
    }

    public void setDelegate(DialogErrorDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so activity is set by the time the view is built. A
        // host that is not a NuncheeConfigActivity fails here with ClassCastException.
        this.activity = (NuncheeConfigActivity) activity;
    }

}
