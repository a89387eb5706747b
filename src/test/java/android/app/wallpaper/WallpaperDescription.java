/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * method signatures; android-all 15 lacks it, and WallpaperManager can't load without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
