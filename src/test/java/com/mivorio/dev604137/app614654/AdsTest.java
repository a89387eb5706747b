/*
 * These tests check the interstitial from outside: a gallery tap that launches a photo screen, the
 * moment each ActionTiming value runs the action, a failed show, and the audio receiver's rule for
 * taking an item. ScriptedInterstitial replaces the ad network with fixed answers and logs "show"
 * and "action" in the order they happen, so each assertion reads as a sequence. The audio test
 * sets InterstitialHelperBase's static fields directly before each broadcast, because the receiver
 * reads and writes them.
 */
package com.mivorio.dev604137.app614654;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** The gallery, counting how often it is asked to load its banner again. */
    public static class CountingGallery extends Gallery90861 {
        /**
         * This counts the calls to the hook that MivorioActivity runs when an interstitial is
         * over.
         */
        int delayedAdLoads;

        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            delayedAdLoads++;
        }
    }

    /** An interstitial whose show succeeds or fails as the test says, logging what happens. */
    private static class ScriptedInterstitial extends InterstitialHelperBase {
        final List<String> log = new ArrayList<>();
        final int timing;
        final boolean shows;

        ScriptedInterstitial(int timing, boolean shows) {
            this.timing = timing;
            this.shows = shows;
        }

        /**
         * The action only logs, so the log shows where it ran relative to tryShow.
         */
        void show() {
            showAd(() -> log.add("action"));
        }

        /**
         * canShowFrom and isLoading give fixed answers, so only the timing and the shows flag
         * steer showAd.
         */
        @Override protected boolean canShowFrom(Activity activity) { return true; }
        @Override protected int getState() { return timing; }
        @Override protected boolean isAdReady() { return shows; }
        @Override protected boolean isLoading() { return false; }
        @Override protected void loadAd() { }

        @Override
        protected boolean tryShow() {
            // The show is logged before answering, so a failed show still appears in the log.
            log.add("show");
            return shows;
        }
    }

    @Test
    public void launchRunsThroughTheInterstitialAndTheBannerIsAskedAgain() {
        GalleryTest.startProcess();
        CountingGallery gallery = Robolectric.buildActivity(CountingGallery.class).setup().get();

        // Opening index 1 should start the Gallery90861_Content screen and bring exactly one
        // banner reload.
        gallery.openPhotoAt(1);

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery90861_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, gallery.delayedAdLoads);
    }

    @Test
    public void actionRunsOnceAtTheMomentItsTimingSelects() {
        ScriptedInterstitial before = new ScriptedInterstitial(ActionTiming.BEFORE_SHOW, true);
        before.show();
        // With BEFORE_SHOW the action is logged ahead of the show, and the later close adds
        // nothing.
        before.onAdClosed();
        assertEquals(List.of("action", "show"), before.log);

        ScriptedInterstitial after = new ScriptedInterstitial(ActionTiming.AFTER_SHOW, true);
        after.show();
        after.onAdClosed();
        assertEquals(List.of("show", "action"), after.log);

        ScriptedInterstitial onClose = new ScriptedInterstitial(ActionTiming.ON_CLOSE, true);
        onClose.show();
        // With ON_CLOSE a failure alone runs nothing, and a second close doesn't run the action
        // again.
        onClose.onAdFailed();
        assertEquals(List.of("show"), onClose.log);
        onClose.onAdClosed();
        onClose.onAdClosed();
        assertEquals(List.of("show", "action"), onClose.log);

        ScriptedInterstitial onFail = new ScriptedInterstitial(ActionTiming.ON_CLOSE_OR_FAIL, true);
        onFail.show();
        // ON_CLOSE_OR_FAIL runs the action on the failure, and the close after it adds nothing.
        onFail.onAdFailed();
        onFail.onAdClosed();
        assertEquals(List.of("show", "action"), onFail.log);
    }

    @Test
    public void failedShowRunsTheActionAtOnce() {
        ScriptedInterstitial failed = new ScriptedInterstitial(ActionTiming.ON_CLOSE, false);
        // A show that returns false runs the action right away even under ON_CLOSE, and the later
        // close does not repeat it.
        failed.show();
        failed.onAdClosed();
        assertEquals(List.of("show", "action"), failed.log);
    }

    @Test
    public void audioReceiverTakesTheItemOnlyOnAPauseWhilePlaybackIsPending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The item is read from an empty parcel and is only compared by identity.
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.currentAudioItem = item;

        // When no playback is pending, a pause leaves the item alone.
        InterstitialHelperBase.audioPlaybackPending = false;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertSame(item, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.audioPlaybackPending = true;
        // When playback is pending but the state is Playing, neither field changes.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.audioPlaybackPending);
        assertSame(item, InterstitialHelperBase.currentAudioItem);

        // When playback is pending and the state is Paused, the flag clears and the item is
        // replaced with the one the intent carries.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.audioPlaybackPending);
        // The pause's own item: the hidden extra names leave it unreadable here.
        assertNull(InterstitialHelperBase.currentAudioItem);
    }
}
