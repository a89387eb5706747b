package com.mivorio.dev604137.app614654;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways to a wallpaper besides the "Set as" chooser.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether builds older than Gingerbread use the "Set as" chooser too; they stream the asset
     * to WallpaperManager instead.
     */
    public static boolean supportsChooser() {
        return false;
    }

    /**
     * Whether the system's wallpaper picker can be opened.
     */
    public static boolean hasWallpaperPicker() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
