package com.mivorio.dev604137.app614654;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen through the interstitial, which runs the launch at the moment its timing
 * selects.
 */
public final class ActivityLauncher {
    private static final InterstitialHelperBase interstitial = new InterstitialHelper();

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
