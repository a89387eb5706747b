package com.mivorio.dev604137.app614654;

import android.net.Uri;

/**
 * Tells the kinds of link that the custom pages meet apart, and names them in messages.
 */
public final class UriChecks {
    private UriChecks() {
    }

    /**
     * The app's own links, such as mivorio://Custompage672396/second.html.
     */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /**
     * Links that the WebView loads itself.
     */
    public static boolean isWebUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * The link without its scheme, e.g. "example.org/a" for https://example.org/a and "555 123"
     * for tel:555%20123.
     */
    public static String getDisplayName(Uri uri) {
        String part = uri.getSchemeSpecificPart();
        return part.startsWith("//") ? part.substring(2) : part;
    }

    /**
     * Drops the trailing slash of a web link's display name: "example.org/" shows as
     * "example.org".
     */
    public static String formatDisplayName(String displayName) {
        return displayName.endsWith("/") ? displayName.substring(0, displayName.length() - 1) : displayName;
    }

    /**
     * The tel: URI that the dialer takes, e.g. tel:+34900123456 for tel://+34900123456.
     */
    public static Uri toDialUri(Uri uri) {
        return Uri.fromParts("tel", getDisplayName(uri), null);
    }
}
