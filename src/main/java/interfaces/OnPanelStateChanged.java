/*
 * Callbacks for a panel layout once it has closed or opened.
 */
package interfaces;

import android.view.ViewGroup;

public interface OnPanelStateChanged {
    public void onClosed(final ViewGroup layout);

    public void onOpened(final ViewGroup layout);
}
