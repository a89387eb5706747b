package com.mivorio.dev604137.app614654;

import android.content.Context;

/**
 * The screen's size and the grid setting.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * Whether the grid adapts its column count to its width (R.bool.adaptive_grid_enabled).
     */
    public static boolean isAdaptiveGridEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_grid_enabled);
    }

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
