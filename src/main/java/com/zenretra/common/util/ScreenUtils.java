/*
 * Small static helpers over the context's display metrics, plus a parser that turns a version
 * string into a number.
 */
package com.zenretra.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    /**
     * Screen width in px, 0 when unknown.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics == null ? 0 : metrics.widthPixels;
    }

    /**
     * Screen height in px, 0 when unknown.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics == null ? 0 : metrics.heightPixels;
    }

    public static float pxToDp(Context context, int px) {
        // Divides by the display density, so 300 px at density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The digits of a version joined into one number: "1.0.80" gives 1080; 0 when there are none.
     */
    public static int toVersionCode(String version) {
        // Every non-digit is removed, so "v2.10-beta" gives 210 and null gives 0. More digits than
        // an int can hold make parseInt throw NumberFormatException.
        String digits = version == null ? "" : version.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
