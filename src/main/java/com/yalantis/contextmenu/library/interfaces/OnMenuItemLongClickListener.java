/*
 * Callback given the long-pressed menu view and its int position.
 */
package com.yalantis.contextmenu.library.interfaces;

import android.view.View;

public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
