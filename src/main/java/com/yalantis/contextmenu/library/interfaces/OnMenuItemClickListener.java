/*
 * Callback given the clicked menu view and its int position.
 */
package com.yalantis.contextmenu.library.interfaces;

import android.view.View;

public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
