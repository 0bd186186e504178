/*
 * Builds a dialog of menu rows from MenuObject items. newInstance sets the fields directly and
 * copies the same values into the arguments. onAttach binds the host as the click listener and,
 * when the fields are empty on an instance the system made itself, rebuilds them from those
 * arguments. onCreateDialog then lays out one row per object through buildButton, so the fields
 * must be filled before it runs.
 */
package com.yalantis.contextmenu.library;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yalantis.contextmenu.library.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the context menu library's dialog of the same name, which no registry serves under
 * this package. A plain dialog with one button per MenuObject. A tap reports the button's index
 * (0 is the first object) to the host activity, which must implement OnMenuItemClickListener, and
 * closes the dialog animationDelay ms later. The buttons are not animated, so animationDuration is
 * not used.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    /**
     * Height of each row and side of its square icon, in pixels, as the layout params take it.
     */
    private int actionBarSize;
    private List<MenuObject> menuObjects;
    /**
     * Milliseconds between a tap being reported and the dialog closing.
     */
    private int animationDelay;
    /**
     * The host, set in onAttach; each tap is reported to it.
     */
    private OnMenuItemClickListener mItemClickListener;

    public static ContextMenuDialogFragment newInstance(int actionBarSize, List<MenuObject> menuObjects, int animationDelay, int animationDuration) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.actionBarSize = actionBarSize;
        fragment.menuObjects = menuObjects;
        fragment.animationDelay = animationDelay;
        // The arguments keep the sizes and each MenuObject's fields, so a dialog the system
        // recreates shows the same buttons.
        int[] resources = new int[menuObjects.size()];
        String[] urls = new String[menuObjects.size()];
        String[] titles = new String[menuObjects.size()];
        // Index i in the three arrays always refers to the same object, so onAttach can pair the
        // values back up.
        for (int i = 0; i < menuObjects.size(); i++) {
            resources[i] = menuObjects.get(i).getResource();
            urls[i] = menuObjects.get(i).getUrl();
            titles[i] = menuObjects.get(i).getTitle();
        }
        Bundle args = new Bundle();
        args.putInt("actionBarSize", actionBarSize);
        args.putInt("animationDelay", animationDelay);
        args.putIntArray("resources", resources);
        args.putStringArray("urls", urls);
        args.putStringArray("titles", titles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // OnMenuItemClickListener.
        mItemClickListener = (OnMenuItemClickListener) context;
        // menuObjects is null only on an instance built without newInstance, such as one the
        // system recreates; an instance from newInstance keeps the caller's list.
        if (menuObjects == null && getArguments() != null) {
            Bundle args = getArguments();
            actionBarSize = args.getInt("actionBarSize");
            animationDelay = args.getInt("animationDelay");
            int[] resources = args.getIntArray("resources");
            String[] urls = args.getStringArray("urls");
            String[] titles = args.getStringArray("titles");
            menuObjects = new ArrayList<>();
            for (int i = 0; i < resources.length; i++) {
                // A nonzero resource rebuilds a resource item, which has no URL or title; a zero
                // resource rebuilds a URL item from the same index.
                menuObjects.add(resources[i] != 0 ? new MenuObject(resources[i]) : new MenuObject(urls[i], titles[i]));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        LinearLayout wrapper = new LinearLayout(getActivity());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        // Rows are added in list order, so a row's index equals the position reported when it is
        // tapped.
        for (int i = 0; i < menuObjects.size(); i++) {
            wrapper.addView(buildButton(i, menuObjects.get(i)));
        }
        // The scroll view lets rows beyond the dialog's height still be reached.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(wrapper);
        dialog.setContentView(scrollView);
        return dialog;
    }

    private View buildButton(final int position, MenuObject menuObject) {
        LinearLayout button = new LinearLayout(getActivity());
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarSize));

        ImageView image = new ImageView(getActivity());
        image.setLayoutParams(new LinearLayout.LayoutParams(actionBarSize, actionBarSize));
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The URL wins: Picasso loads it into the icon. A resource is used only when there is no
        // URL, and with neither the icon stays empty.
        if (menuObject.getUrl() != null) {
            Picasso.with(getActivity()).load(menuObject.getUrl()).into(image);
        } else if (menuObject.getResource() != 0) {
            image.setImageResource(menuObject.getResource());
        }
        button.addView(image);

        if (menuObject.getTitle() != null) {
            TextView title = new TextView(getActivity());
            title.setText(menuObject.getTitle());
            // A quarter of the row height on each side, for example 14 px for a 56 px row.
            title.setPadding(actionBarSize / 4, 0, actionBarSize / 4, 0);
            button.addView(title);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host hears of the tap first. Closing waits animationDelay ms, and
                // dismissAllowingStateLoss still closes the dialog if its state was saved in
                // between.
                mItemClickListener.onMenuItemClick(v, position);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                }, animationDelay);
            }
        });
        return button;
    }
}
