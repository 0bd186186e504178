/*
 * Shows a transparent dialog holding a two-page ViewPager, with a control keyboard first and a
 * numeric keyboard second, plus a centered page indicator and a progress bar. Both pages receive
 * this dialog when built, and showProgress and hideProgress let callers toggle the bar. onAttach
 * creates the pager adapter, and onCreateView fills the page list before handing the adapter to
 * the pager. The close button starts RemoteControlService before dismissing.
 */
package com.dalnenia.android.movistartv.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.myremote.RemoteControlService;
import com.dalnenia.android.movistartv.myremote.keyboard.KeyboardControlFragment;
import com.dalnenia.android.movistartv.myremote.keyboard.KeyboardNumericFragment;
import com.dalnenia.android.movistartv.views.CirclePageIndicator;

import java.util.ArrayList;

public class KeyboardDialog extends BaseTransparentDialog {

    private NuncheeConfigActivity context;
    private ArrayList<Fragment> fragments;
    private KeyboardPagerAdapter adapter;
    private ViewPager pager;
    private CirclePageIndicator mIndicator;
    private ProgressBar progressBar;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applies the KeyboardDialog animation style to the dialog window's show and hide
        // transitions.
        dialog.getWindow().getAttributes().windowAnimations = R.style.KeyboardDialogAnimation;
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = (NuncheeConfigActivity) activity;
        // Uses the child fragment manager so the keyboard pages are nested inside this dialog
        // fragment.
        adapter = new KeyboardPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_keyboard, container, false);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

        root.findViewById(R.id.imageButton_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startService(new Intent(context, RemoteControlService.class));
                dismiss();
            }
        });


        pager = (ViewPager) root.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
        mIndicator.setCentered(true);
        // Must run before setAdapter, because getCount and getItem read the fragments list, which
        // is null until filled.
        fillFragments();

        pager.setAdapter(adapter);
        mIndicator.setViewPager(pager);
        adapter.notifyDataSetChanged();

        return root;
    }

    /**
     * progressBar is only bound in onCreateView, so calling this or showProgress before the view
     * exists throws NullPointerException.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each call builds a new list with fresh page instances, and insertion order sets the page
     * positions: control at 0, numeric at 1.
     */
    private void fillFragments() {
        fragments = new ArrayList<>();
        fragments.add(new KeyboardControlFragment(this));
        fragments.add(new KeyboardNumericFragment(this));
    }

    /**
     * Serves pages straight from the fragments list, so the page count always matches the list
     * size.
     */
    private class KeyboardPagerAdapter extends FragmentStatePagerAdapter {

        public KeyboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
