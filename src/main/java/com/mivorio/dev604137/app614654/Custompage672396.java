/*
 * Shows one page in a WebView, taking its content from a launch extra naming a bundled asset page,
 * then from saved state, then from a string resource, in that order. PageWebViewClient sends every
 * navigation through handleUrl, which either consumes it by launching an intent for schemes such
 * as tel, mailto, geo and market, or lets the WebView load it, and records the last URL so an
 * about:blank load can replay it. PageChromeClient answers page geolocation prompts and parks the
 * WebView callback and origin in fields until onRequestPermissionsResult settles them. Page start
 * and finish toggle pageLoading and the refresh item's action view, and the lifecycle methods
 * pause and resume the WebView and cookie sync.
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

public class Custompage672396 extends MivorioActivity {

	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
	WebView webView;
	int spanCount = -1;
	/**
	 * Null until onCreateOptionsMenu runs, so every user checks for null: page callbacks can fire
	 * before the menu exists.
	 */
	MenuItem refreshItem;
	private int pendingIndex = -1;
	/**
	 * When true, handleUrl skips the sms/smsto branch and instead lets web URIs load in place and
	 * hands every other unclaimed URI to the browser.
	 */
	private boolean externalHandlersEnabled = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu created in the middle of a
	 * load can still start the refresh animation.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both the WebView geolocation setting in onCreate and the prompt handler; while false,
	 * every page prompt is denied.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Holds a pending geolocation request between the prompt and onRequestPermissionsResult, which
	 * invokes the callback and then clears both fields.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
    /**
     * Both are requested together under request code 1, the code that onRequestPermissionsResult
     * matches.
     */
    private static String [] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

	private static boolean staysInAssetFolder(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment.trim())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it; a missing method or a
	 * failed call is swallowed, so the WebView is simply left as it was.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics(){
		return getString(R.string.Custompage672396_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics(){
		return "Custom Page";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity(){
		return false;
	}
	
	@Override
	protected boolean isParentReachable(){
		// The parent screen counts as reachable only when the theme helper matches "material".
		return themeHelper.matchesTheme(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 marks the count as not yet resolved, so it is resolved at most once per instance.
		if (spanCount == -1) {
			spanCount = ColumnCountResolver.resolve(this);
		}
		setToolbarTitle(R.string.Custompage672396_activity_title);

        // The sync manager must exist before onResume, onPause and onPageFinished call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient());

        if (geolocationEnabled) {
		    webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String databaseDir = "/data/data/"+getPackageName()+"/databases/";
		webView.getSettings().setDatabasePath(databaseDir);
		webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
	    // One flag drives all the zoom-related settings together; on-screen zoom buttons stay
	    // hidden even when pinch zoom is enabled.
	    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
	    webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Downloads are offered to any app that can view the URL with its MIME type, and fall back
		// to the browser helper when no activity matches.
		webView.setDownloadListener(new DownloadListener(){
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					Custompage672396.this.startActivity(i);
				} catch (ActivityNotFoundException e){
					DeviceCheck.openInBrowser(webView.getContext(), url);
				}
			}
		});
		Intent intent = getIntent();
		// Stays empty without an intent, and getStringExtra may return null; the check below
		// handles both cases.
		String pageName = "";
		if (intent != null) {
			pageName = intent.getStringExtra("com.mivorio.dev604137.app614654.NAVIGATION_PAGE");
		}
		String pageUrl = null;
		if (pageName != null && !pageName.equals("")  ) {
			pageUrl = "file:///android_asset/Custompage672396"
					+ pageName;
			if (!staysInAssetFolder(pageUrl)) {
				pageUrl = null;
			}
		}
		// An explicit page takes priority over saved state, so recreating the activity with the
		// extra reloads that page instead of restoring its history.
		if (pageUrl != null) {
			webView.loadUrl(pageUrl);
		}
		else if (savedInstanceState != null){
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Custompage672396_webview_content));
 		}

		AdBannerLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// A load that began before the menu was inflated gets its animation started here.
		if (pageLoading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBannerLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back first steps through WebView history; only when there is none does the key reach
    	// super, which handles it normally.
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		if(webView.canGoBack()){
    			webView.goBack();
    			return true;
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Reload triggers onPageStarted, which starts the refresh animation again.
		case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
	}

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is used by both permission requests in PageChromeClient; other codes, or a result
        // with no pending callback, go to super. An empty grantResults counts as a denial, and
        // {GRANTED, DENIED} also gives false.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // The answer is not retained, and the fields are cleared so a later result cannot
            // reuse this callback.
            geoCallback.invoke(geoOrigin, allGranted, false);
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");		
        CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate, which is used only when no page extra was supplied.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The expanded action view serves as the loading indicator; onPageFinished collapses it.
	 */
	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	protected void setContentView(){
		setContentView(R.layout.webview_main);		
	}

	private final class PageChromeClient extends WebChromeClient {

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(
                String origin,
                GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {

                // If both location permissions are already held, the origin is allowed at once and
                // nothing is stored.
                if (ContextCompat.checkSelfPermission(Custompage672396.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Custompage672396.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }

                // Stored before either request path, so the permission result or a dialog button
                // can answer this callback later.
                geoCallback = callback;
                geoOrigin = origin;

                // With no rationale needed, the system request goes out directly; otherwise an
                // explanatory dialog comes first, where OK requests and Cancel or dismissal
                // denies.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        Custompage672396.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                                Custompage672396.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(Custompage672396.this,
                            locationPermissions, 1);
                } else {
                    String message = getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage672396.this,
                                            locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                    };
                    DialogInterface.OnCancelListener cancelListener =
                            new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    geoCallback.invoke(geoOrigin, false, false);
                                }
                            };
                    AlertDialog.Builder alert = new AlertDialog.Builder(Custompage672396.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .setOnCancelListener(cancelListener);

                    alert.create().show();
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
	}
	
	private final class PageWebViewClient extends WebViewClient {

		/**
		 * The most recent URL handled or allowed to load, which the about:blank branch replays.
		 */
		String lastUrl = "";

		/**
		 * Returns true when it has consumed the navigation, so the WebView must not load it, and
		 * false to let it load. Branch order matters: app links come first, tel is always dialled,
		 * and sms goes to an intent only while external handlers are off.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String urlString = uri.toString();
            if (UriChecks.isAppLink(uri)) {
                boolean handled = DeviceCheck.openAppLink(Custompage672396.this, uri);
                if (!handled) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
				// Telephone links become a dial URI and open the dialer without placing a call; if
				// no dialer exists, a toast says so.
				launchIntent(Intent.ACTION_DIAL, UriConverter.convert(UriChecks.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!externalHandlersEnabled && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openExternalIntent(UriConverter.convert(uri, 5432), scheme);
                return true;
			} else if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (externalHandlersEnabled) {
				Uri redirectUri = null;
				String redirectUrl = null;
				try {
                    if (UriChecks.isWebUri(uri)) {
                        lastUrl = urlString;
                        return false;
                    }
                    redirectUri = UriConverter.toExternalUri(uri);
                    redirectUrl = redirectUri.toString();
					try {
          				DeviceCheck.openInBrowser(view.getContext(), redirectUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = redirectUrl;
					return true;
				} catch (Exception e){
                    if (UriChecks.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.formatDisplayName(UriChecks.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
                    } else if (redirectUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayName(redirectUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = redirectUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = urlString;
                    return true;
				}
			} else if ("file:///android_asset/webkit/".equals(urlString)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(urlString)) {
                // about:blank itself is never loaded here; the previous URL is either routed
                // through handleUrl again, if its scheme is one of the special ones, or reloaded
                // in the WebView.
                Uri lastUri = Uri.parse(lastUrl);
                boolean specialScheme = false;
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    specialScheme =
                            "mivorio".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme);
                }
                if (specialScheme) {
                    // handle the last special-scheme URL again
                    handleUrl(view, lastUri);
                } else {
                    // just load the last page URL again
                    view.loadUrl(lastUrl);
                }
                return true;
			} else {
				lastUrl = urlString;
				return false;
			}
		}

        /**
         * Records the URI before launching, so even a failed launch is remembered. An errorId of 0
         * suppresses the toast. handleUrl ignores the result and consumes the navigation either
         * way.
         */
        private boolean launchIntent(String action, Uri uri, int errorId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorId != 0) {
                    Toast.makeText(getApplicationContext(), errorId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Same pattern as launchIntent, but the intent for the scheme is built by
         * DeviceCheck.createIntent and any failure shows the generic toast.
         */
        private boolean openExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = DeviceCheck.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }


		@Override
		public final void onLoadResource(WebView view, String url) {
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
            // Clears the loading flag, stops the refresh animation and flushes cookies to storage.
            pageLoading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoading = true;
			startRefreshAnimation();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String url) {
		}

		
	    @Override
	    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {	    	
	        return super.shouldInterceptRequest(view, url);
	    }

		/**
		 * Used from API 24, where the request object carries the URL; older versions call the
		 * String overload below. Both lead to handleUrl.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return handleUrl(view, uri);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading, and it still becomes lastUrl.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            Uri uri = Uri.parse(url);
			return handleUrl(view, uri);
		}
	}
}
