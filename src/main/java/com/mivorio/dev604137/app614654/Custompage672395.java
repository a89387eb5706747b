/*
 * Activity that shows a web page in a WebView with a toolbar, a refresh menu item and an ad
 * banner. onCreate configures the WebView and then loads a bundled asset page named by an intent
 * extra, the saved WebView state, or a default URL from resources. PageClient routes each
 * navigation: dial, mail, map, store and video schemes go to other apps through intents, other
 * non-web links are opened outside when handleExternally is set, and web URLs load in place.
 * lastUrl keeps the latest target so an about:blank navigation can replay it. ChromeClient answers
 * geolocation prompts through runtime permissions, parking the callback until
 * onRequestPermissionsResult resolves it.
 */
package com.mivorio.dev604137.app614654;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mivorio.dev604137.app614654.ads.AdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage672395 extends MivorioActivity {
    /**
     * Shared by all instances. isParentReachable returns true only when this helper matches the
     * activity against "material".
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    @Override
    protected boolean isParentReachable() {
        return themeHelper.matchesTheme(this, "material");
    }
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage672395_activity_title);
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Assigned in onCreate. The lifecycle, menu and key handlers below use it afterwards.
     */
    WebView webView;
    /**
     * -1 marks the value as unresolved. onCreate fills it once from ColumnCountResolver.
     */
    int spanCount = -1;
    /**
     * Null until the options menu is created, so the page callbacks check it before animating.
     */
    MenuItem refreshItem;

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    private final class PageClient extends WebViewClient {
        /**
         * Target of the last navigation seen, replayed when the page navigates to about:blank. It
         * starts empty.
         */
        String lastUrl = "";

        /**
         * Overload used from API 24 on. Both overloads funnel into handleUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is swallowed and stored as lastUrl without loading anything.
            if (url != null && !url.equals("")) {
                return handleUrl(view, Uri.parse(url));
            } else {
                lastUrl = url;
                return true;
            }
        }

        /**
         * Returns true to cancel the WebView's own load. Branches are tested in order, so a URI
         * that UriChecks.isAppLink accepts is handled there even if its scheme matches a later
         * case.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uriString = uri.toString();
            boolean handled;

            if (UriChecks.isAppLink(uri)) {
                if (!DeviceCheck.openAppLink(Custompage672395.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriChecks.getDisplayName(uri)),
                            Toast.LENGTH_SHORT
                    ).show();
                }

                // Stored even when opening failed, so an about:blank replay targets this link.
                lastUrl = uri.toString();

                handled = true; // Consume the event
            } else if ("tel".equals(scheme)) {
                // The dial branch runs regardless of handleExternally. openIntent stores the
                // converted URI as lastUrl.
                openIntent(
                        Intent.ACTION_DIAL,
                        UriConverter.convert(UriChecks.toDialUri(uri), 5432),
                        R.string.dialer_not_available
                );
                handled = true; // Consume the event
            } else if (!handleExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openIntentUri(UriConverter.convert(uri, 5432), scheme);
                handled = true; // Consume the event
            } else if ("mailto".equals(scheme)) {
                openIntent(
                        Intent.ACTION_VIEW,
                        UriConverter.convert(uri, 5418),
                        R.string.no_email_clients_configured
                );
                handled = true; // Consume the event
            } else if ("geo".equals(scheme)) {
                openIntent(
                        Intent.ACTION_VIEW,
                        UriConverter.convert(uri, 5418),
                        R.string.no_app_found_to_open_map_location
                );
                handled = true; // Consume the event
            } else if ("market".equals(scheme)) {
                openIntent(
                        Intent.ACTION_VIEW,
                        UriConverter.convert(uri, 5432),
                        R.string.no_app_found_to_open_market_link
                );
                handled = true; // Consume the event
            } else if ("vnd.youtube".equals(scheme)) {
                openIntent(
                        Intent.ACTION_VIEW,
                        UriConverter.convert(uri, 5383),
                        R.string.no_app_found_to_open_url
                );
                handled = true; // Consume the event
            } else if (handleExternally) {
                Uri externalUri = null;
                String newUriString = null;

                try {
                    if (UriChecks.isWebUri(uri)) {
                        handled = false; // Don't consume the event, and let the WebView do its thing
                        lastUrl = uriString;
                        return handled;
                    }

                    // If conversion or opening throws anything other than
                    // ActivityNotFoundException, control leaves the try and the failure toast
                    // below picks a display name.
                    externalUri = UriConverter.toExternalUri(uri);
                    newUriString = externalUri.toString();

                    try {
                        DeviceCheck.openInBrowser(view.getContext(), newUriString);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = newUriString;

                    return true; // Consume the event
                } catch (Exception e1) {
                    // Fall through and report the failure
                }

                if (UriChecks.isWebUri(uri)) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriChecks.formatDisplayName(UriChecks.getDisplayName(uri))),
                            Toast.LENGTH_SHORT
                    ).show();
                } else if (externalUri != null) {
                    // externalUri is non-null only when conversion succeeded and a later step
                    // threw. Its name is shown and the event is still consumed.
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriChecks.getDisplayName(externalUri)),
                            Toast.LENGTH_SHORT
                    ).show();

                    lastUrl = newUriString;
                    return true; // Consume the event
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriChecks.getDisplayName(uri)),
                            Toast.LENGTH_SHORT
                    ).show();
                }

                lastUrl = uriString;

                handled = true; // Consume the event
            } else if ("file:///android_asset/webkit/".equals(uriString)) {
                // Don't consume the event, and let the WebView do its thing
                handled = false;
            } else if ("about:blank".equalsIgnoreCase(uriString)) {
                // Replays the previous navigation instead of showing a blank page. Structured
                // schemes are dispatched again through handleUrl so their app reopens, and
                // anything else is reloaded in the WebView.
                Uri lastUri = Uri.parse(lastUrl);

                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    boolean structuredUri = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);

                    if (structuredUri) {
                        // The nested call stores lastUrl again. Its result is ignored because the
                        // event is consumed either way.
                        handleUrl(view, lastUri);

                        handled = true; // Consume the event
                    } else {
                        view.loadUrl(lastUrl);

                        handled = true; // Consume the event
                    }
                } else {
                    view.loadUrl(lastUrl);

                    handled = true; // Consume the event
                }
            } else {
                // Fallback: any URL not matched above loads in the WebView and becomes the replay
                // target.
                lastUrl = uriString;

                handled = false; // Don't consume the event, and let the WebView do its thing
            }

            return handled;
        }

        /**
         * lastUrl is set before starting, so it records the target even when no app handles it. A
         * zero message id suppresses the toast. handleUrl ignores the return value.
         */
        private boolean openIntent(String action, Uri uri, int noAppFoundMessageId) {
            lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);

                return true; // Consume the event
            } catch (Exception e) {
                if (noAppFoundMessageId != 0)
                    Toast.makeText(getApplicationContext(), noAppFoundMessageId, Toast.LENGTH_SHORT).show();
            }

            return false; // Don't consume the event, and let the WebView do its thing
        }

        /**
         * The intent is built by DeviceCheck.createIntent from the URI and scheme. Any failure
         * shows the generic no-app toast.
         */
        private boolean openIntentUri(Uri uri, String scheme) {
            lastUrl = uri.toString();

            try {
                Intent intent = DeviceCheck.createIntent(uri, scheme);
                startActivity(intent);

                return true; // Consume the event
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }

            return false; // Don't consume the event, and let the WebView do its thing
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { }

        /**
         * Marks loading so a menu created mid-load can start the refresh animation in
         * onCreateOptionsMenu.
         */
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Collapsing the action view ends the refresh animation. The cookie sync then persists
            // any cookies the page set.
            loading = false;
            if (refreshItem != null)
                MenuItemCompat.collapseActionView(refreshItem);
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final void onLoadResource(WebView view, String url) { }
    }

    /**
     * Both location levels are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION };

    private final class ChromeClient extends WebChromeClient {

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size whenever a page exceeds its database quota. Example:
            // an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
        {
            // Pages are denied at once while geolocationEnabled is false, its initial value.
            if (geolocationEnabled) {
                // Both fine and coarse location must already be granted to answer immediately. The
                // false third argument means the WebView does not remember the choice.
                if (ContextCompat.checkSelfPermission(Custompage672395.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Custompage672395.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    callback.invoke(origin, true, false);
                } else {
                    // The callback and origin are parked in fields because the answer comes later,
                    // from the dialog or from onRequestPermissionsResult. A second prompt before
                    // then replaces them.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // When the system asks for a rationale, the dialog explains first. OK requests
                    // the permissions, while Cancel or dismissing denies the page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage672395.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Custompage672395.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage672395.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        new AlertDialog.Builder(Custompage672395.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, buttonListener)
                                .setNegativeButton(android.R.string.cancel, buttonListener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(Custompage672395.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode) {
            case 1:

                // Without a parked callback there is nothing to answer, so the result goes to the
                // superclass.
                if (geoCallback != null && geoOrigin != null) {
                    boolean locationAccessGranted = false;

                    // Access requires every requested permission to be granted. An empty result
                    // counts as denied.
                    if (grantResults.length > 0) {
                        locationAccessGranted = true;

                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                locationAccessGranted = false;
                                break;
                            }
                        }
                    }

                    geoCallback.invoke(geoOrigin, locationAccessGranted, false);
                    // Clearing the fields keeps a later result from answering the same callback
                    // twice.
                    geoCallback = null;
                    geoOrigin = null;
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private int pendingId = -1;

    /**
     * Turns on the external-opening branch in handleUrl, which also means the SMS branch there is
     * skipped.
     */
    private boolean handleExternally = true;
    /**
     * True between onPageStarted and onPageFinished.
     */
    private boolean loading = false;
    private boolean geolocationEnabled = false;

    /**
     * Applied to the zoom, overview and wide-viewport settings in onCreate. The on-screen zoom
     * buttons stay hidden either way.
     */
    private boolean zoomEnabled = true;

    /**
     * Calls a public no-argument WebView method by name. It ignores a missing method or a failed
     * call, and does nothing before webView is set.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) { }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (spanCount == -1)
            spanCount = ColumnCountResolver.resolve(this);

        setToolbarTitle(R.string.Custompage672395_activity_title);

        // The cookie sync manager must exist before the page client and lifecycle methods call
        // getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new PageClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/"+ getPackageName() +"/databases/");

        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is handed to any app that can view the URL with its MIME type. If none
        // exists, the URL goes to DeviceCheck.openInBrowser.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    DeviceCheck.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String pageName = "";

        Intent intent = getIntent();
        if (intent != null) {
            // The extra may be absent, leaving pageName null. The check below treats null like an
            // empty name.
            pageName = intent.getStringExtra("com.mivorio.dev604137.app614654.NAVIGATION_PAGE");
        }

        String pageUri = null;
        if (pageName != null && !pageName.equals("")) {
            String uri = "file:///android_asset/Custompage672395" + pageName;

            // Only a path that passes isAssetPath is loaded. Otherwise the activity falls back to
            // saved state or the default page.
            if (isAssetPath(Uri.parse(uri))) {
                pageUri = uri;
            }
        }

        // A valid asset page from the intent wins even when the activity is recreated, so saved
        // state is used only without one.
        if (pageUri != null) {
            webView.loadUrl(pageUri);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Custompage672395_webview_content));
        }

        // The banner is requested here and again from onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Rejects a null path, any backslash, or any ".." segment, then requires the /android_asset/
     * prefix. getPath returns the decoded path, so escaped dots are checked too. Example:
     * /android_asset/Custompage672395/../x contains a ".." segment and is refused.
     */
    private static boolean isAssetPath(Uri uri) {
        String path = uri.getPath();
        if (path == null || path.indexOf('\\') >= 0) {
            return false;
        }
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return path.startsWith("/android_asset/");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so onCreate can restore it when no asset page is requested.
        webView.saveState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed through reflection, paired with stopping and
        // restarting cookie sync.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // The refresh item doubles as the loading indicator. If a page is already loading, its
        // animation starts now.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading)
            startRefreshAnimation();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Expanding the action view shows the refresh animation until onPageFinished collapses it.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null)
            MenuItemCompat.expandActionView(refreshItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.refresh:
                if (webView != null) webView.reload();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first. Only when there is nothing to go back to
        // does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
}
