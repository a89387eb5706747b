/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here: it never has an ad to
 * show, so showAd runs the caller's action at once.
 */
package com.mivorio.dev604137.app614654;

import android.app.Activity;

public final class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean canShowFrom(Activity activity) {
        return true;
    }

    @Override
    protected int getState() {
        return ActionTiming.ON_CLOSE_OR_FAIL;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean tryShow() {
        return false;
    }
}
