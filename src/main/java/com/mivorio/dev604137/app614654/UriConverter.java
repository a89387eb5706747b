package com.mivorio.dev604137.app614654;

import android.net.Uri;

/**
 * Gives the URIs that the custom pages hand to other apps.
 */
public final class UriConverter {
    private UriConverter() {
    }

    /**
     * The URI that the external app is given for a link. The mode is the caller's kind of
     * hand-over; every kind takes the link as it stands.
     */
    public static Uri convert(Uri uri, int mode) {
        return uri;
    }

    /**
     * The URI that the browser gets for a link no other branch takes: the link with its scheme in
     * lower case. A link without a scheme names nothing outside the page and can't be converted.
     */
    public static Uri toExternalUri(Uri uri) {
        if (uri.getScheme() == null) {
            throw new IllegalArgumentException("No scheme in " + uri);
        }
        return uri.normalizeScheme();
    }
}
