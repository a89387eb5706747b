/*
 * Tests the store link: the home list's fourth entry and Market258543.runIntent start a VIEW
 * intent to the app's store page, using the market or amzn link by default and the web page when
 * only a browser can handle the request. ShadowBuild's manufacturer switches to Amazon's links,
 * and a sublink without a package starts nothing and shows a failure toast instead.
 */
package com.mivorio.dev604137.app614654;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storeEntryOpensTheAppsStorePage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Position 3 is the store entry.
        shadowOf((ListView) home.findViewById(R.id.list)).performItemClick(3);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.mivorio.dev604137.app614654", started.getDataString());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        // With activity checking on, an intent that nothing resolves fails to start; openStore
        // registers a handler only for the web URL, so the market link fails and runIntent opens
        // the web page.
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.mivorio.dev604137.app614654";
        assertEquals(web, openStore(web));
    }

    @Test
    public void amazonDeviceOpensAmazonsStoreOrItsWebPage() {
        // Robolectric resets ShadowBuild after each test, so the manufacturer change stays in this
        // test.
        ShadowBuild.setManufacturer("Amazon");
        // With no browser registered and activity checking off, the amzn link starts as is.
        assertEquals("amzn://apps/android?p=com.mivorio.dev604137.app614654", openStore(null));

        shadowOf(app).checkActivities(true);
        String web = "http://www.amazon.com/gp/mas/dl/android?p=com.mivorio.dev604137.app614654";
        assertEquals(web, openStore(web));
    }

    @Test
    public void sublinkWithoutAPackageShowsTheFailure() {
        ShadowBuild.setManufacturer("Amazon");
        // Overrides only the sublink string and passes every other id to the real resources.
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market258543_sublink ? "developer?id=Mivorio" : super.getString(id);
            }
        };
        // The wrapper returns itself as the application context, so the overridden resources are
        // used even when runIntent reads through the application context.
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };

        new Market258543().runIntent(context);

        // Nothing was started on the app.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the store link from the home screen, with only the web page's app when there is one. */
    private String openStore(String webUrl) {
        // A null URL skips registration, leaving no activity for any store intent.
        if (webUrl != null) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            // Registers the browser for exactly this VIEW intent and URI.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), browser);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        new Market258543().runIntent(home);
        // Fails with a NullPointerException if the store link started nothing.
        return shadowOf(home).getNextStartedActivity().getDataString();
    }
}
