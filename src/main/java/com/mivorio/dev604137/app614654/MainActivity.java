/*
 * The home screen builds its list from four title resources and maps a tapped row's position to a
 * screen class in a parallel array. A row with no screen goes to Market258543's runIntent. The
 * others open through ActivityLauncher, so the interstitial decides when the screen starts. The
 * overrides tell MivorioActivity to show a toolbar with no Up arrow and no detail style.
 */
package com.mivorio.dev604137.app614654;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the app's entries by title and opens the one tapped.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
    /**
     * TITLES is kept in step with SCREENS index by index, since the list position picks both the
     * title and the screen. A new entry must go into both arrays at the same place.
     */
    private static final int[] TITLES = {
            R.string.Custompage672395_activity_title,
            R.string.Custompage672396_activity_title,
            R.string.Gallery90861_activity_title,
            R.string.Market258543_activity_title };
    /** The screen of each entry; the store link has none. */
    private static final Class<?>[] SCREENS = {
            Custompage672395.class, Custompage672396.class, Gallery90861.class, null };

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);
    }

    @Override
    protected boolean isParentReachable() {
        // The home screen has no parent, so MivorioActivity hides the Up arrow and its Up handling
        // never runs.
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // An empty array is fine only while isParentReachable stays false, because MivorioActivity
        // reads element 0 when Up is pressed.
        return new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each string id is resolved to text up front, because ArrayAdapter takes plain strings.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null slot marks the store entry. Position 3 runs Market258543's intent directly,
        // without the interstitial, while positions 0 to 2 launch their screens through it.
        if (SCREENS[position] == null) {
            new Market258543().runIntent(this);
        } else {
            ActivityLauncher.launch(this, new Intent(this, SCREENS[position]));
        }
    }
}
