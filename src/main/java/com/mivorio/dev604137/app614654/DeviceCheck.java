package com.mivorio.dev604137.app614654;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * What the device offers (its store, the wallpaper), and the intents that open other apps and
 * the app's own screens.
 */
public final class DeviceCheck {
    /** The page that an app link names under the opened screen's asset folder. */
    private static final String NAVIGATION_PAGE = "com.mivorio.dev604137.app614654.NAVIGATION_PAGE";

    private DeviceCheck() {
    }

    /**
     * Opens the screen that an app link names by its class, e.g.
     * mivorio://Custompage672396/second.html opens Custompage672396 on "/second.html". False when
     * the link names no screen of the app.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        activity.startActivity(new Intent().setComponent(screen).putExtra(NAVIGATION_PAGE, uri.getPath()));
        return true;
    }

    /**
     * Opens a URL with ACTION_VIEW; ActivityNotFoundException reaches the caller.
     */
    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The SMS intent for an sms: or smsto: link, e.g. sms:555?body=Hola sends "Hola" to 555.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        String part = uri.getEncodedSchemeSpecificPart();
        int query = part.indexOf('?');
        String number = Uri.decode(query < 0 ? part : part.substring(0, query));
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, number, null));
        if (query >= 0) {
            intent.putExtra("sms_body", Uri.parse(part.substring(query)).getQueryParameter("body"));
        }
        return intent;
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The Nokia store, on Nokia's devices.
     */
    public static boolean isAlternativeStore() {
        return "Nokia".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * What follows amzn://apps/ for a "details?id=package" sublink: "android?p=package"; "" when
     * the sublink names no package.
     */
    public static String getPackageId(String sublink) {
        String packageName = packageOf(sublink);
        return packageName.length() > 0 ? "android?p=" + packageName : "";
    }

    /**
     * The Nokia store's link to the package that the sublink names; "" when it names none.
     */
    public static String getAlternativeStoreLink(Context context, String sublink) {
        String packageName = packageOf(sublink);
        return packageName.length() > 0 ? "nokiastore://details?id=" + packageName : "";
    }

    /** The package of a "details?id=package" sublink, or "". */
    private static String packageOf(String sublink) {
        Uri link = Uri.parse(sublink);
        String packageName = "details".equals(link.getPath()) ? link.getQueryParameter("id") : null;
        return packageName != null ? packageName : "";
    }

    /**
     * Opens the store app's URI, or the web URL when no app takes it.
     */
    public static void openStoreLink(Context context, String storeUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /**
     * True when the device doesn't let apps set the wallpaper, as WallpaperManager reports.
     */
    public static boolean isWallpaperRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
