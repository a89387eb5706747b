package com.mivorio.dev604137.app614654;

import android.app.Activity;

/**
 * The number of grid columns that fit a screen.
 */
public final class ColumnCountResolver {
    /** The narrowest column, in dp. */
    private static final int MIN_COLUMN_WIDTH_DP = 120;

    private ColumnCountResolver() {
    }

    /**
     * One column for every 120dp of the screen's width, and at least one: 360dp gives 3.
     */
    public static int resolve(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.max(1, (int) (ScreenUtils.getScreenWidth(activity) / (MIN_COLUMN_WIDTH_DP * density)));
    }
}
