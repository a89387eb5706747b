/*
 * Stand-in for the ad network's banner loader, which is not rebuilt here: it serves no ad and
 * leaves the banner layout empty. It keeps the screen that last asked for a banner, and asks it
 * again when an interstitial is over.
 */
package com.mivorio.dev604137.app614654;

import android.widget.LinearLayout;

import com.mivorio.dev604137.app614654.ads.AdConfig;

import java.lang.ref.WeakReference;

public final class AdBannerLoader {
    private static WeakReference<MivorioActivity> lastScreen = new WeakReference<MivorioActivity>(null);

    private AdBannerLoader() {
    }

    public static void loadBanner(MivorioActivity activity, LinearLayout layout) {
        loadBanner(activity, layout, AdConfig.Placement.CONTENT);
    }

    public static void loadBanner(MivorioActivity activity, LinearLayout layout, AdConfig.Placement placement) {
        lastScreen = new WeakReference<MivorioActivity>(activity);
    }

    public static void onInterstitialFinished() {
        MivorioActivity screen = lastScreen.get();
        if (screen != null) {
            screen.onDelayedAdLoad();
        }
    }
}
