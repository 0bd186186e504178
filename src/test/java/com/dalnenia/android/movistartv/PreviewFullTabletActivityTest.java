/*
 * Checks the tablet program page in a landscape 1024x768 dp configuration. Program 107 goes into
 * Session, through the same setter the phone page uses, and the title and start time are read from
 * the page that the view pager builds.
 */
package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class PreviewFullTabletActivityTest {

    @Test
    public void pageShowsTheProgramsTitleAndStart() throws Exception {
        // A user of its own, also passed to the guide request.
        PageScreen.signIn("tablet-page-test");
        Program program = PageScreen.upcoming("tablet-page-test", 107);
        Session.setPreviewFullPhoneProgram(program);

        PreviewFullTabletActivity page = Robolectric.buildActivity(PreviewFullTabletActivity.class).setup().get();

        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager_previewFullTablet);
        // The title view exists only once the pager has created its page, so it is checked for
        // null before its text length.
        PageScreen.idleUntil(() -> pager.findViewById(R.id.textView_previewTitle) != null
                && ((TextView) pager.findViewById(R.id.textView_previewTitle)).getText().length() > 0);
        assertEquals("El Último Tren", ((TextView) pager.findViewById(R.id.textView_previewTitle)).getText().toString());
        // The start time is shown as "HH:mm Hrs"; a start at 20:00 gives "20:00 Hrs".
        assertEquals(new DateTime(program.getStartDate()).toString("HH:mm") + " Hrs",
                ((TextView) pager.findViewById(R.id.textView_previewDuration)).getText().toString());
    }
}
