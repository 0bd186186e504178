/*
 * Callback invoked by DialogError through onBack, after its accept button has dismissed the
 * dialog.
 */
package com.dalnenia.android.movistartv.views;

public abstract class DialogErrorDelegate {
    public abstract void onBack();
}
