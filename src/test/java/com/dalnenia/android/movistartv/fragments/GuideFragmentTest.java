package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PageScreen;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.NuncheeCore;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GuideFragmentTest {

    /**
     * The guide for TV5, a day back and two ahead, on a 1080 x 1920 phone: a tap on the last date
     * brings that day's first program level with the date; a tap on the first date brings the
     * first program back.
     */
    @Test
    public void aDateTapScrollsTheProgramsToThatDay() throws InterruptedException {
        PageScreen.signIn("1");
        NuncheeActivity activity = PageScreen.main();
        DateTime now = new DateTime();
        GuideFragment fragment = GuideFragment.newInstance(NuncheeCore.baseURL, "1", 5, 1, 2, now);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        ViewGroup dates = (ViewGroup) fragment.getView().findViewById(R.id.date_listview);
        ViewGroup programs = (ViewGroup) fragment.getView().findViewById(R.id.program_listview);
        PageScreen.idleUntil(() -> programs.getChildCount() > 0);
        settle(programs);
        assertEquals(4, dates.getChildCount());

        PageScreen.tap(dates.getChildAt(3));
        settle(programs);
        int first = programBeside(dates.getChildAt(3), programs);
        String lastDay = now.plusDays(2).toString("dd-MM-yyyy");
        assertEquals(lastDay, programs.getChildAt(first).getTag());
        assertNotEquals(lastDay, programs.getChildAt(first - 1).getTag());

        PageScreen.tap(dates.getChildAt(0));
        settle(programs);
        assertEquals(0, programBeside(dates.getChildAt(0), programs));
    }

    /**
     * After a rotation Android rebuilds the guide from its class and arguments alone; the rebuilt
     * guide still lists the same days of TV5.
     */
    @Test
    public void aGuideRebuiltFromItsArgumentsListsTheSameDays() throws InterruptedException {
        PageScreen.signIn("1");
        NuncheeActivity activity = PageScreen.main();
        GuideFragment shown = GuideFragment.newInstance(NuncheeCore.baseURL, "1", 5, 1, 2, new DateTime());
        GuideFragment fragment = (GuideFragment) Fragment.instantiate(activity, GuideFragment.class.getName(), shown.getArguments());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        ViewGroup dates = (ViewGroup) fragment.getView().findViewById(R.id.date_listview);
        ViewGroup programs = (ViewGroup) fragment.getView().findViewById(R.id.program_listview);
        PageScreen.idleUntil(() -> programs.getChildCount() > 0);
        assertEquals(4, dates.getChildCount());
    }

    /** The index of the program row whose top is level with the date cell's top, or -1. */
    private static int programBeside(View date, ViewGroup programs) {
        int[] at = new int[2];
        date.getLocationOnScreen(at);
        int[] row = new int[2];
        for (int i = 0; i < programs.getChildCount(); i++) {
            programs.getChildAt(i).getLocationOnScreen(row);
            if (row[1] == at[1]) {
                return i;
            }
        }
        return -1;
    }

    /** Draws the window frame by frame, as a screen does, so smooth scrolls run to their end. */
    private static void settle(View view) throws InterruptedException {
        View window = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(30);
        }
    }
}
