/*
 * These tests drive the two custom page screens the way their WebView would. Each test opens a
 * screen with an optional page extra, passes a link to the WebViewClient's
 * shouldOverrideUrlLoading, and checks both whether it was consumed and which intent was started.
 * getNextStartedActivity removes the intent it returns, so each follow sees only what its own link
 * started, and null means nothing was launched. Toast text covers the failure paths.
 */
package com.mivorio.dev604137.app614654;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomPagesTest {
    /**
     * This key must equal DeviceCheck's extra name, because the screens read their page from this
     * extra.
     */
    private static final String NAVIGATION_PAGE = "com.mivorio.dev604137.app614654.NAVIGATION_PAGE";

    private Activity activity;
    private WebView webView;

    private void open(Class<? extends Activity> screen, String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(NAVIGATION_PAGE, page);
        // setup runs the lifecycle through resume, so the page is already loaded when the test
        // reads the WebView.
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        webView = activity.findViewById(R.id.webView1);
    }

    /** Follows a link of the page as the WebView would, and returns the intent it started. */
    private Intent follow(String url, boolean consumed) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The URL doubles as the assertion message, so a failure names the link.
        assertEquals(url, consumed, client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertIntent(String action, String data, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void firstPageHandsEachLinkToItsApp() {
        open(Custompage672395.class, null);
        assertEquals("file:///android_asset/Custompage672395/index.html", shadowOf(webView).getLastLoadedUrl());

        // The dial URI is rebuilt from its parts, so the "+" comes back encoded as %2B.
        assertIntent(Intent.ACTION_DIAL, "tel:%2B34900123456", follow("tel:+34900123456", true));
        assertIntent(Intent.ACTION_VIEW, "mailto:ayuda@example.org", follow("mailto:ayuda@example.org", true));
        assertIntent(Intent.ACTION_VIEW, "geo:40.4168,-3.7038", follow("geo:40.4168,-3.7038", true));
        assertIntent(Intent.ACTION_VIEW, "market://details?id=x.y", follow("market://details?id=x.y", true));
        assertIntent(Intent.ACTION_VIEW, "vnd.youtube:videoid", follow("vnd.youtube:videoid", true));
        // handleExternally: SMS goes to the browser's branch.
        assertIntent(Intent.ACTION_VIEW, "sms:+34900123456?body=Hola", follow("sms:+34900123456?body=Hola", true));
        // Web links stay in the WebView: they are not consumed and nothing is started.
        assertNull(follow("https://example.org/", false));

        // The link's host names the screen class, and its path becomes that screen's page extra.
        Intent appLink = follow("mivorio://Custompage672396/second.html", true);
        assertEquals(Custompage672396.class.getName(), appLink.getComponent().getClassName());
        assertEquals("/second.html", appLink.getStringExtra(NAVIGATION_PAGE));
    }

    @Test
    public void secondPageSendsSmsItselfAndReplaysTheLastLinkOnBlank() {
        open(Custompage672396.class, null);
        assertEquals("file:///android_asset/Custompage672396/index.html", shadowOf(webView).getLastLoadedUrl());

        Intent sms = follow("sms:+34900123456?body=Hola", true);
        // On this screen an SMS link becomes SENDTO with only the number, and the body moves to
        // the sms_body extra.
        assertIntent(Intent.ACTION_SENDTO, "sms:%2B34900123456", sms);
        assertEquals("Hola", sms.getStringExtra("sms_body"));
        assertIntent(Intent.ACTION_DIAL, "tel:%2B34900123456", follow("tel:+34900123456", true));

        // about:blank opens the dialer again, then reloads the last web page.
        assertIntent(Intent.ACTION_DIAL, "tel:%2B34900123456", follow("about:blank", true));
        assertNull(follow("https://example.org/", false));
        // After a web link, about:blank starts nothing and the WebView is pointed back at the last
        // web URL.
        assertNull(follow("about:blank", true));
        assertEquals("https://example.org/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void appLinkOpensTheNamedPageAndAnUnknownScreenFails() {
        open(Custompage672396.class, "/second.html");
        assertEquals("file:///android_asset/Custompage672396/second.html", shadowOf(webView).getLastLoadedUrl());

        // An unknown host fails DeviceCheck's activity lookup. The link is still consumed, and the
        // toast names it without its scheme.
        assertNull(follow("mivorio://Nowhere/page.html", true));
        assertEquals(activity.getString(R.string.failed_to_open_url, "Nowhere/page.html"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageOutsideTheAssetFolderIsRefused() {
        // For both screens, a page that climbs out of the screen's own asset folder is dropped and
        // index.html is loaded instead.
        open(Custompage672396.class, "/../Custompage672395/index.html");
        assertEquals("file:///android_asset/Custompage672396/index.html", shadowOf(webView).getLastLoadedUrl());

        open(Custompage672395.class, "/../secret.html");
        assertEquals("file:///android_asset/Custompage672395/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void missingAppShowsTheScreensMessage() {
        open(Custompage672395.class, null);
        // This makes unresolved intents fail, so mailto finds no app and the screen shows its
        // e-mail message instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertNull(follow("mailto:ayuda@example.org", true));
        assertEquals(activity.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
    }
}
