package com.dalnenia.android.movistartv;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.dalnenia.android.nuncheecore.NuncheeCore;

/**
 * Base activity of the app: the configuration (core), the logged-in user, the tablet flag, the
 * screen size with the percentage sizing helpers, and the typefaces of core's font assets. All of
 * them are ready once super.onCreate returns.
 */
public class NuncheeConfigActivity extends AppCompatActivity {

    public static Typeface typefaceRegular, typefaceBold, typefaceLight;

    public NuncheeCore core;
    /**
     * The user id sent as "user" to the API. It is stored in Session at login.
     */
    public String USER;
    public boolean IS_TABLET;
    /**
     * Channel id sent for content that has no channel.
     */
    public int NUNCHEE_CONTENT_KEY = 0;
    protected int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        core = NuncheeCore.getInstance();
        USER = Session.getUser(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // 600 dp is the tablet cutoff, as in RemoteControlService.checkTablet.
        IS_TABLET = width / displayMetrics.density >= 600;

        if (typefaceRegular == null) {
            typefaceRegular = loadTypeface(core.getFontTypefaceRegularPath());
            typefaceBold = loadTypeface(core.getFontTypefaceBoldPath());
            typefaceLight = loadTypeface(core.getFontTypefaceLightPath());
        }
    }

    /**
     * A font missing from the assets falls back to the default typeface.
     */
    private Typeface loadTypeface(String path) {
        try {
            return Typeface.createFromAsset(getAssets(), path);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Applies the configuration's look (placeholders, colours) to the screen's views. Screens that
     * have such views override it and call it once their views are bound.
     */
    public void setUpUI() {
    }

    /**
     * Percent of the screen width in px: 50 on a 1080 px wide screen gives 540.
     */
    public int calcSize(double percent) {
        return (int) (width * percent / 100);
    }

    /**
     * Percent of the screen height in px.
     */
    public int calcSizeH(double percent) {
        return (int) (height * percent / 100);
    }
}
