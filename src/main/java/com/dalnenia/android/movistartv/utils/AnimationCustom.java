/*
 * Reads the platform's long animation duration through the stored Context and starts a fresh
 * one-turn rotation on the given view at each call.
 */
package com.dalnenia.android.movistartv.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Animations of the trivia result.
 */
public class AnimationCustom {

    private final Context context;

    public AnimationCustom(Context context) {
        this.context = context;
    }

    /** Spins the coin view once around its centre. */
    public void rotacion(View view) {
        // Pivots at 0.5 of the view's own width and height; turning from 0 to 360 degrees ends
        // where it began.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime));
        view.startAnimation(rotation);
    }
}
