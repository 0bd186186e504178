/*
 * Handles a tap on the guide entry of the drawer menu. Tablets open the guide drawer if it is
 * closed, and phones show progress and swap the channel guide fragment into the fragment's
 * container. Both then restyle the menu rows and schedule GuideMenuCloseTask 300 ms later.
 */
package com.dalnenia.android.movistartv.fragments;

import android.view.View;

import com.dalnenia.android.movistartv.utils.SystemUtils;

class GuideMenuClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    GuideMenuClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.IS_TABLET) {
            if (!fragment.mDrawerLayout.isDrawerOpen(fragment.guide_menu)) {
                fragment.mDrawerLayout.openDrawer(fragment.guide_menu);
            }
        } else {
            fragment.activity.showProgress();
            SystemUtils.replaceFragment(fragment.activity, fragment.cont, "GuideFragment", false, null,
                    fragment.activity.channelGuideFragment, true);
        }
        fragment.selectMenu("Guia 2");  //Hack to disable any menu selected
        fragment.mDrawerLayout.postDelayed(new GuideMenuCloseTask(this), 300L);
    }
}
