package com.mivorio.dev604137.app614654;

/**
 * The attribute arrays of the app's own views, as declared in res/values/attrs.xml.
 */
public final class AttributeSets {
    private AttributeSets() {
    }

    public static final class Styleable {
        /** 0 aspectMode, 1 heightRatio, 2 limitViewId, 3 widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
