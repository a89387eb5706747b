/*
 * Robolectric tests for the photo gallery screen, the content provider that serves bundled photos,
 * the wallpaper export and the thumbnail load callback. Before each test, startProcess clears the
 * image loaders kept for the process and registers LegacyMediaStore under the media authority, so
 * each test starts with fresh loaders and an empty media index. Tests build the gallery activity,
 * call its context-item and permission callbacks directly, and then read what it started from the
 * shadow activity. PhotoViewerTest reuses startProcess and awaitImage as package-level helpers.
 */
package com.mivorio.dev604137.app614654;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder of the photos, relative to the asset root; it is opened alone through
     * AssetManager and is also appended to PROVIDER to form the shared URI.
     */
    private static final String PHOTOS = "Gallery90861/gallery_614654_604137_90861/";
    /**
     * Ends in a slash, so the asset path follows the authority directly and the URI's path equals
     * the asset path.
     */
    private static final String PROVIDER = "content://com.mivorio.dev604137.app614654.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // Runs before every test, so nothing from the previous test's Application carries over.
        startProcess();
    }

    /**
     * Robolectric gives each test a new Application, while the image loaders that the app keeps
     * for its process would still hold the last one; and the device's media store takes paths.
     */
    static void startProcess() {
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        // A new provider instance starts with an empty path list, so ids restart at 1 in each
        // test; the expected URIs ending in /1 and /2 depend on this.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Lets Glide's threads deliver to the main looper until the view shows an image. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Allows up to 200 rounds of 25 ms, about five seconds. Each round sleeps so background
        // work can finish, then idles the main looper so results posted to it run.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    /**
     * The item id carries the photo position and the group id selects the action: in these tests
     * group 3 shares and group 1 sets the wallpaper.
     */
    private static RoboMenuItem contextItem(int group, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    @Test
    public void gridShowsEachThumbnailAndATapOpensThePhoto() throws Exception {
        // setup() drives the activity through create, start and resume.
        Gallery90861 gallery = Robolectric.buildActivity(Gallery90861.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Measuring with 0 gives UNSPECIFIED in both directions; the explicit layout then gives a
        // 1080x1920 frame, so the cells are bound and exist as children.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());

        // Second cell, adapter position 1.
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);
        awaitImage(thumbnail);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(120, bitmap.getWidth());
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The candle's thumbnail: a yellow bar in the middle.
        int middle = bitmap.getPixel(60, 60);
        // 60 is half of the 120 px width, so this samples the centre column; the loose thresholds
        // allow for JPEG colour shifts.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) > 170 && Color.blue(middle) < 120);

        grid.getChildAt(1).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery90861_Content.class.getName(), started.getComponent().getClassName());
        // The opened screen gets the tapped position under "index_position", the same extra
        // PhotoViewerTest sets to open a photo.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareHandsThePhotoThroughTheProvider() throws Exception {
        Gallery90861 gallery = Robolectric.buildActivity(Gallery90861.class).setup().get();

        // Group 3 at position 0 shares the first photo; true means the item was handled.
        assertTrue(gallery.onContextItemSelected(contextItem(3, 0)));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + PHOTOS + "rosa.jpg", stream.toString());

        // The raw asset bytes serve as the reference for the bytes read through the provider.
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + "rosa.jpg"));
        assertArrayEquals(asset, read(resolver.openInputStream(stream)));
        // A null projection still yields the OpenableColumns: the display name is the last path
        // segment and the size is the asset's length.
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("rosa.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened() {
        // Same folder, but a file name that the assets do not contain.
        Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // An index of -1 means the SIZE column is left out entirely rather than holding null,
            // while DISPLAY_NAME still comes from the URI.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is the string resource formatted with the URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing),
                    e.getMessage());
        }
    }

    @Test
    public void wallpaperAsksForStorageThenExportsUnderANewName() {
        Gallery90861 gallery = Robolectric.buildActivity(Gallery90861.class).setup().get();

        // Group 1 at position 2 sets the third photo as wallpaper; with storage not yet granted,
        // this only requests the permission and writes no file.
        gallery.onContextItemSelected(contextItem(1, 2));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lazos de Luto");
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 2, the same code PhotoViewerTest uses; the grant resumes the pending
        // export, and the second selection then exports the same photo again.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        gallery.onContextItemSelected(contextItem(1, 2));

        // The first export takes the plain name, and the second, finding it taken, gets the suffix
        // 1.
        assertTrue(new File(folder, "wallpaper.jpg").isFile());
        assertTrue(new File(folder, "wallpaper1.jpg").isFile());
        Intent chooser = shadowOf(gallery).peekNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Id 2 is the second path inserted into LegacyMediaStore during this test.
        assertEquals("content://media/external/images/media/2", setAs.getDataString());
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity resolves fails, so there
        // is no app to take ATTACH_DATA and the direct wallpaper path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery90861 gallery = Robolectric.buildActivity(Gallery90861.class).setup().get();

        gallery.onContextItemSelected(contextItem(1, 0));
        Bitmap wallpaper = shadowOf(android.app.WallpaperManager.getInstance(gallery))
                .getBitmap(android.app.WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);

        // Idling the main looper lets the receiver run and its toast post.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toast lets the null check below show that the second broadcast
        // produced none.
        ShadowToast.reset();
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedImageGoesOnlyToTheViewStillWaitingForIt() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable image = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));

        view.setTag("b.jpg");
        // The view now waits for b.jpg, so a late result for a.jpg must leave both the drawable
        // and the tag untouched.
        new ThumbnailLoadCallback(view, "a.jpg").onImageLoaded(image);
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        // A matching name sets the image and clears the tag, so the view no longer counts as
        // waiting.
        new ThumbnailLoadCallback(view, "b.jpg").onImageLoaded(image);
        assertSame(image, view.getDrawable());
        assertNull(view.getTag());
    }

    /**
     * Closes the given stream even when reading fails; readAllBytes needs Java 9 or later on the
     * test JVM.
     */
    static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
