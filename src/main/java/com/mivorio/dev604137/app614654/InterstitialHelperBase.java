/*
 * Abstract base for full-screen ad helpers that run a caller's action at a point set by
 * getState(): before showing, after showing, on close, or on close or failure. showAd stores the
 * action and tries to show the ad, and the subclass must call onAdClosed or onAdFailed when the ad
 * ends. Each path also reports to AdBannerLoader. Static fields hold audio state shared by all
 * helpers.
 */
package com.mivorio.dev604137.app614654;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean audioPlaybackPending;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudioItem;

    boolean enabled = true;
    private Runnable pendingAction;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                // Only a Paused state with audioPlaybackPending set stores the broadcast's item
                // and clears the flag; every other state returns unchanged.
                switch (AudioPlayer.State.valueOf(intent.getStringExtra(""))) {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        return;
                    case Paused:
                        if (audioPlaybackPending) {
                            currentAudioItem = intent.getParcelableExtra("");
                            audioPlaybackPending = false;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Clears the action after running it, so a stored action runs once even when several paths
     * reach it.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean canShowFrom(Activity activity);

    protected abstract int getState();

    protected abstract boolean isAdReady();

    protected abstract boolean isLoading();

    protected void onHidden() {
    }

    protected final void onAdClosed() {
        if (getState() == ActionTiming.ON_CLOSE || getState() == ActionTiming.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdBannerLoader.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        if (getState() == ActionTiming.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdBannerLoader.onInterstitialFinished();
    }

    protected abstract void loadAd();

    /**
     * With BEFORE_SHOW the action runs before tryShow. When the ad is not shown, or the timing is
     * AFTER_SHOW, it runs right after. ON_CLOSE timings wait for the subclass callbacks.
     */
    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            AdBannerLoader.onInterstitialFinished();
        }
        boolean shown = tryShow();
        if (!shown || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdBannerLoader.onInterstitialFinished();
        }
        return shown;
    }

    protected abstract boolean tryShow();
}
