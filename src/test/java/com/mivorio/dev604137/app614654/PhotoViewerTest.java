/*
 * Robolectric tests for the full-screen photo viewer, each opened at the third photo through the
 * same "index_position" extra the gallery sends. ViewPager keeps neighbouring pages as children in
 * no fixed order, so currentPage finds the shown page by its title. The tests cover the loaded
 * image, the toolbar and context menus, the storage grant that resumes a wallpaper export, and the
 * caption state across a recreation.
 */
package com.mivorio.dev604137.app614654;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Kept so that captionStateSurvivesARecreation can recreate the activity; viewer is read again
     * after that.
     */
    private ActivityController<Gallery90861_Content> controller;
    private Gallery90861_Content viewer;

    @Before
    public void openThirdPhoto() {
        // The same reset as in GalleryTest, so media-store ids start at 1 here too.
        GalleryTest.startProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery90861_Content.class)
                .putExtra("index_position", 2);
        controller = Robolectric.buildActivity(Gallery90861_Content.class, intent).setup();
        viewer = controller.get();
    }

    /**
     * Returns the child whose title equals the photo title at the current item, or null if none
     * matches; if several match, the last one wins.
     */
    private View currentPage() {
        ViewPager pager = viewer.findViewById(R.id.pager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.title);
            if (title.getText().toString().equals(viewer.getResources().getStringArray(
                    R.array.Gallery90861_photo_titles)[pager.getCurrentItem()])) {
                page = pager.getChildAt(i);
            }
        }
        return page;
    }

    private Menu optionsMenu() {
        // The options live in the toolbar's own menu, so items are looked up there.
        return ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void opensOnThePhotoAndSharesIt() throws Exception {
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        View page = currentPage();
        GalleryTest.awaitImage((ImageView) page.findViewById(R.id.photo));
        // Captions start hidden.
        assertEquals(View.GONE, page.findViewById(R.id.captions).getVisibility());

        Menu menu = optionsMenu();
        // The toolbar offers no captions item.
        assertNull(menu.findItem(R.id.captions));
        assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.share)));

        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The third photo is lirio.jpg, shared with the same provider URI format that GalleryTest
        // checks.
        assertEquals("content://com.mivorio.dev604137.app614654.provider.FileAssetProvider/"
                        + "Gallery90861/gallery_614654_604137_90861/lirio.jpg",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
    }

    @Test
    public void longPressOnThePhotoOffersBothActions() {
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        // createContextMenu calls the photo's registered context-menu listener, which fills the
        // framework builder.
        currentPage().findViewById(R.id.photo).createContextMenu(menu);

        // The wallpaper action comes first, then share.
        assertEquals(2, menu.size());
        assertEquals(viewer.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(viewer.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
    }

    @Test
    public void grantedStorageResumesTheWallpaperExport() {
        // Without the storage permission, asking for the wallpaper only requests it.
        assertTrue(viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper)));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        // Discards anything the first attempt started, so the next read sees only what follows the
        // grant.
        shadowOf(viewer).getNextStartedActivity();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result alone resumes the export, with no second tap.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Id 1: the first image registered in this test's fresh media store.
        assertEquals("content://media/external/images/media/1", setAs.getDataString());
    }

    @Test
    public void captionStateSurvivesARecreation() {
        Bundle state = new Bundle();
        // The true value is set first so that the false read afterwards proves onSaveInstanceState
        // writes the current, hidden state over it.
        state.putBoolean("CaptionState", true);
        viewer.onSaveInstanceState(state);
        assertFalse(state.getBoolean("CaptionState"));

        // recreate passes the saved state to the new instance, and the captions stay hidden.
        controller.recreate();
        viewer = controller.get();
        assertEquals(View.GONE, currentPage().findViewById(R.id.captions).getVisibility());
    }
}
