/*
 * Converts dp to pixels by screen density, so 8dp at density 2.0 gives 16px.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;

public class DimensionUtils {
    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
