/*
 * Tells a listener that a fragment has data ready, passing that fragment and an untyped result
 * object.
 */
package com.dalnenia.android.movistartv.interfaces;

import android.support.v4.app.Fragment;

public interface OnDataReady {

    public void onReady(Fragment fragment, Object object);
}
