/*
 * Tells a listener that a guide program was added to or removed from the notifications.
 */
package com.dalnenia.android.movistartv.interfaces;

import com.dalnenia.android.nuncheecore.models.guide.Program;

public interface OnNotificationChanged {
    public void onAdded(Program item);
    public void onRemoved(Program item);
}
