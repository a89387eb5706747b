package com.mivorio.dev604137.app614654;

/**
 * When an interstitial runs the caller's action (InterstitialHelperBase.getState()).
 */
public final class ActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FAIL = 3;

    private ActionTiming() {
    }
}
