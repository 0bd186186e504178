/*
 * Cubic easing that stalls at the midpoint: 0→0, 0.25→0.4375, 0.5→0.5, 1→1.
 */
package com.yalantis.contextmenu.library;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t = t * 2.0f - 1.0f;
        return 0.5f * (t * t * t + 1.0f);
    }
}
