package com.mivorio.dev604137.app614654;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: inflates the screen's layout, makes R.id.toolbar the action bar, and
 * takes Up to the first parent class that the screen names.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the app's theme setting (R.string.app_theme) names a theme.
     */
    public static class ThemeHelper {
        public boolean matchesTheme(Activity activity, String themeName) {
            return themeName.equals(activity.getString(R.string.app_theme));
        }
    }

    /**
     * Inflates the screen's layout.
     */
    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    public abstract String[] getParentClassNamesArray();

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("MivorioActivity", getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when an interstitial is over; screens ask for their banner again.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                Intent parent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(parent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                Log.e("MivorioActivity", "No parent screen", e);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
