/*
 * Runs after the guide tap's delay and closes the profile drawer if it is still open, reaching the
 * drawer through the listener's fragment.
 */
package com.dalnenia.android.movistartv.fragments;

class GuideMenuCloseTask implements Runnable {
    final GuideMenuClickListener listener;

    GuideMenuCloseTask(GuideMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.fragment.mDrawerLayout.isDrawerOpen(listener.fragment.profile_menu)) {
            listener.fragment.mDrawerLayout.closeDrawer(listener.fragment.profile_menu);
        }
    }
}
