/*
 * Callback given the single clicked view, passed as deleteRow.
 */
package com.yalantis.contextmenu.library.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View deleteRow);
}
