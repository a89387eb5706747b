/*
 * Checks the home list's navigation: a tap on an entry starts that entry's screen, and Up from a
 * screen returns to MainActivity with the activities above it cleared.
 */
package com.mivorio.dev604137.app614654;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void tapOnAnEntryOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list);
        // Four entries: position 2 opens the gallery, and StoreLinkTest uses position 3 as the
        // store link.
        assertEquals(4, list.getAdapter().getCount());

        // Runs the list's item-click listener for position 2 as a real tap would.
        shadowOf(list).performItemClick(2);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery90861.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void upFromAScreenReturnsHome() {
        Custompage672396 page = Robolectric.buildActivity(Custompage672396.class).setup().get();

        // android.R.id.home is the id the toolbar's Up arrow sends.
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP, together with finishing the page, returns to MainActivity instead of stacking
        // a new copy on top.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }
}
