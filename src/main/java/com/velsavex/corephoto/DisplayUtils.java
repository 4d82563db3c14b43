/*
 * Reads screen measures from the context's resources: the pixel width and height of the current
 * display metrics, the status bar height, and whether the screen size class is large or above.
 */
package com.velsavex.corephoto;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform defines no such dimen, and the height is then reported as
        // 0 instead of failing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Tablets: a large or extra-large screen. */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
