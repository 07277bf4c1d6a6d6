package com.velvario.westar.engine.core.image;

import android.content.Context;

/**
 * Converts sizes for the display of a context.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** The pixels of this many dp, rounded. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The width of the display, in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
