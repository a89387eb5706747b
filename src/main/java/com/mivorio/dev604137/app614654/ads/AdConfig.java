package com.mivorio.dev604137.app614654.ads;

/**
 * Where on a screen an ad is shown.
 */
public final class AdConfig {
    public enum Placement { CONTENT }

    private AdConfig() {
    }
}
