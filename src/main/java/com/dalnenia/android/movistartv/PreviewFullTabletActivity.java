package com.dalnenia.android.movistartv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dalnenia.android.movistartv.fragments.PreviewItemFragment;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.util.ArrayList;

/**
 * Tablet twin of PreviewFullPhoneActivity: the program that the caller stored with
 * Session.setPreviewFullPhoneProgram shown as a PreviewItemFragment page (image, title, time,
 * category, favourite / reminder / like buttons, trailer). The pages read their program from
 * Session.getPreviewBasicPrograms(), so the program is handed on there. Tablet trivia screens
 * replace the container trivias_content_TFullPreview.
 */
public class PreviewFullTabletActivity extends NuncheeConfigActivity {

    private Program p;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_full_tablet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // As on the phone, the activity has nothing to show without a program.
        p = Session.getPreviewFullPhoneProgram();
        if (p == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(p.getName() == null ? p.getOriginalTitle() : p.getName());

        ArrayList<Program> programs = new ArrayList<>();
        programs.add(p);
        Session.setPreviewBasicPrograms(programs);

        viewPager = (ViewPager) findViewById(R.id.viewPager_previewFullTablet);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PreviewItemFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return Session.getPreviewBasicPrograms().size();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
