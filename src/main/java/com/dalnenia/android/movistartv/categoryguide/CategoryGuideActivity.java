/*
 * Shows a full channel guide whose category can be switched from a context menu filled from a
 * server category list. onCreate prepares the guide fragment, a non-cancelable loading dialog and
 * the toolbar. Every onResumeFragments then calls getMenuObjects, which fetches categories only
 * while the guide fragment is not yet added. A successful fetch fills the menu items and
 * channel_category side by side, sets the toolbar title and puts the guide fragment into the
 * container, while a failed or non-OK fetch closes the activity. Menu clicks map back into
 * channel_category to change the guide's category and the title.
 */
package com.dalnenia.android.movistartv.categoryguide;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.FullGuideFragment;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.models.guide.ChannelCategory;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.nunchee.loadingmodule.LoadingDialog;
import com.yalantis.contextmenu.library.ContextMenuDialogFragment;
import com.yalantis.contextmenu.library.MenuObject;
import com.yalantis.contextmenu.library.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryGuideActivity extends NuncheeConfigActivity implements OnMenuItemClickListener {


    private LoadingDialog loadingDialog;

    private DialogFragment mMenuDialogFragment;

    private FragmentManager fragmentManager;

    private FullGuideFragment fullGuideFragment;

    /**
     * Categories in server order; entry i matches menu position i + 1 because position 0 holds the
     * icon-only item. Null until the first successful fetch.
     */
    private ArrayList<ChannelCategory> channel_category;

    /**
     * Custom title view shown in place of the action bar title, which initToolbar hides.
     */
    private TextView mToolBarTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_guide);
        fragmentManager = getSupportFragmentManager();

        fullGuideFragment = new FullGuideFragment();

        loadingDialog = LoadingDialog.newInstance(getResources(), R.drawable.cargando);
        loadingDialog.setCancelable(false);
        initToolbar();


    }

    /**
     * Runs on every resume, but the isAdded check skips the request once the guide fragment is in
     * place, so coming back to the screen does not refetch or reset the chosen category.
     */
    private void getMenuObjects() {
        if (!fullGuideFragment.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), LoadingDialog.TAG);
            core.guide.getCategories(1, "es", new Callback<NuncheeGuide>() {
                @Override
                public void success(NuncheeGuide nuncheeGuide, Response response) {
                    if (nuncheeGuide.getMessage().equals("OK")) {
                        ArrayList<MenuObject> menuObjects = new ArrayList<>();
                        // This icon-only item takes menu position 0, which is why category indexes
                        // are shifted by one here and in onMenuItemClick.
                        menuObjects.add(new MenuObject(R.drawable.icon_minus_menu));
                        channel_category = new ArrayList<>();
                        for (int i = 0; i < nuncheeGuide.getData().getCategories().size(); i++) {
                            menuObjects.add(new MenuObject(nuncheeGuide.getData().getCategories().get(i).getSmall_image(), nuncheeGuide.getData().getCategories().get(i).getDescription()));
                            channel_category.add(nuncheeGuide.getData().getCategories().get(i));
                        }
                        loadingDialog.dismiss();
                        // The dialog is only created here, so the context menu exists only after
                        // categories have arrived.
                        mMenuDialogFragment = ContextMenuDialogFragment.newInstance((int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material), menuObjects,300,80);
                        // The initial title is the category at index 1 when the response holds
                        // at least two categories.
                        if (nuncheeGuide.getData().getCategories().size() > 1) {
                            mToolBarTextView.setText(nuncheeGuide.getData().getCategories().get(1).getDescription());
                        }
                        SystemUtils.replaceFragment(CategoryGuideActivity.this, R.id.container, "theguide", false, null, fullGuideFragment, true);
                    } else {
                        // A reply whose message is not exactly "OK" is handled like a network
                        // failure: the spinner goes away and the screen closes.
                        loadingDialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    loadingDialog.dismiss();
                    finish();
                }
            });
        }
    }


    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolBarTextView = (TextView) findViewById(R.id.text_view_toolbar_title);
        mToolBarTextView.setTypeface(typefaceBold);
        // The setting is read as a colour when it contains '#', as no background when it equals
        // "transparent" in any letter case, and otherwise as the name of a drawable resource in
        // this package.
        if ( core.getActionBarBg2().contains( "#" ) ) {
            final int color = Color.parseColor( core.getActionBarBg2() );
            mToolbar.setBackgroundColor( color );
        } else if (  core.getActionBarBg2().compareToIgnoreCase( "transparent" ) == 0 ) {
            mToolbar.setBackgroundColor( Color.TRANSPARENT );
        } else {
            final int drawableResource = getResources().getIdentifier( core.getActionBarBg2(), "drawable", getPackageName() );
            // setBackground exists only from API 16; older releases use setBackgroundDrawable with
            // the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                mToolbar.setBackground(getResources().getDrawable(drawableResource));
            } else {
                mToolbar.setBackgroundDrawable(getResources().getDrawable(drawableResource));
            }

        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_full_guide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.context_menu:
                mMenuDialogFragment.show(fragmentManager, "DropDownMenuFragment");
                break;
        }
        // The click is still passed to the superclass after the menu is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With exactly one back-stack entry the activity closes directly instead of popping that
        // entry; with zero or several, default back handling applies.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        getMenuObjects();
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0 (the icon item) and positions past the list are ignored; for example position
        // 3 selects channel_category.get(2), the third category.
        if ( position <=0 || position > channel_category.size() ) return;
        fullGuideFragment.setCategory(channel_category.get(position - 1).getIdChannelCategory());
        mToolBarTextView.setText(channel_category.get(position - 1).getDescription());

    }
}
