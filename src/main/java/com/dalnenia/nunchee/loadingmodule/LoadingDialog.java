/*
 * Shows a borderless loading dialog with either a spinning custom icon or a stock progress bar,
 * plus an optional message. Each newInstance factory packs the message text under "message" and
 * the icon Bitmap under "icon" in an arguments Bundle, and the setArguments override copies both
 * into fields. onCreateDialog inflates the layout, picks icon or progress bar by whether a bitmap
 * was given, and records that choice in withIcon, which onResume reads to start the endless
 * rotation. The context used to build the dialog comes from onAttach, which the fragment lifecycle
 * runs before onCreateDialog.
 */
package com.dalnenia.nunchee.loadingmodule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends DialogFragment implements View.OnTouchListener {

    public static String TAG = "LoadingDialog";
    private Context context;
    private ImageView icon;
    private TextView message;
    private ProgressBar progress;

    private Bitmap bitmap = null;
    /**
     * Holds the message text itself, already resolved from a string resource when a factory took
     * an int message.
     */
    private String messageId = null;

    private boolean withIcon = false;

    /**
     * With no arguments, bitmap and messageId both stay null, so the dialog shows only the
     * progress bar.
     */
    public static LoadingDialog newInstance() {
        LoadingDialog fragment = new LoadingDialog();
        return fragment;
    }

    public static LoadingDialog newInstance(String message) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoadingDialog newInstance(Resources res, int icon) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        // The drawable resource is decoded to a Bitmap right away, and that Bitmap travels in the
        // Bundle as a Parcelable.
        args.putParcelable("icon", BitmapFactory.decodeResource(res, icon));
        fragment.setArguments(args);
        return fragment;
    }

    public static LoadingDialog newInstance(String message, Bitmap icon) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putParcelable("icon", icon);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoadingDialog newInstance(Resources res, String message, int icon) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putParcelable("icon", BitmapFactory.decodeResource(res, icon));
        fragment.setArguments(args);
        return fragment;
    }

    public static LoadingDialog newInstance(Resources res, int message, Bitmap icon) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        // The string resource is looked up here, so the stored message is the text current at
        // creation time.
        args.putString("message", res.getString(message));
        args.putParcelable("icon", icon);
        fragment.setArguments(args);
        return fragment;
    }

    public static LoadingDialog newInstance(Resources res, int message, int icon) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("message", res.getString(message));
        args.putParcelable("icon", BitmapFactory.decodeResource(res, icon));
        fragment.setArguments(args);
        return fragment;
    }

    public LoadingDialog() {
        super();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Caches both extras on each call; a missing key yields null, which onCreateDialog treats
        // as no message or no icon.
        messageId = args.getString("message");
        bitmap = (Bitmap) args.getParcelable("icon");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // withIcon is set in onCreateDialog, which runs before onResume, so the icon view is
        // already bound when this branch uses it.
        if (withIcon) {
            // One full 0 to 360 degree turn every 1000 ms about the icon's own centre (0.5, 0.5
            // relative), linear and repeating forever, makes a constant-speed spinner.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(1000);

            icon.startAnimation(anim);
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context, R.style.Dialog_No_Border);

        View v = LayoutInflater.from(context).inflate(R.layout.module_loading_loading_layout, null);
        icon = (ImageView) v.findViewById(R.id.loading_dialog_progress_icon);
        message = (TextView) v.findViewById(R.id.loading_dialog_message);
        progress = (ProgressBar) v.findViewById(R.id.loading_dialog_progress);

        if (bitmap != null) {
            icon.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            icon.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
            withIcon = true;
        } else {
            icon.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            withIcon = false;
        }

        if (messageId != null) {
            message.setText(messageId);
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

        dialog.setContentView(v);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isCancelable()) {
            dismiss();
        }
        return false;
    }
}
