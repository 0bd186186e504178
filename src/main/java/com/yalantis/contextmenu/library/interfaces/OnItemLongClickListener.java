/*
 * Callback given the long-pressed view, passed as deleteRow.
 */
package com.yalantis.contextmenu.library.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onLongClick(View deleteRow);
}
