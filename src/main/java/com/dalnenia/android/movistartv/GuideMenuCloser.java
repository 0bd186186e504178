package com.dalnenia.android.movistartv;

// Closes the guide drawer if it is open
class GuideMenuCloser implements Runnable {

    final NuncheeActivity activity;

    GuideMenuCloser(NuncheeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // guide_menu is assigned only on tablets in onCreate; phones leave it null.
        if (activity.mDrawerLayout.isDrawerOpen(activity.guide_menu)) {
            activity.mDrawerLayout.closeDrawer(activity.guide_menu);
        }
    }
}
