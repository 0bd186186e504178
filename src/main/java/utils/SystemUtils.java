package utils;

import android.content.Context;

/**
 * The component library's system helpers. The screen size is the app's own
 * com.dalnenia.android.movistartv.utils.SystemUtils.getScreenSize.
 */
public class SystemUtils {

    /**
     * Returns {width, height} of the default display in pixels.
     */
    public static int[] getScreenSize(Context c){
        return com.dalnenia.android.movistartv.utils.SystemUtils.getScreenSize(c);
    }
}
