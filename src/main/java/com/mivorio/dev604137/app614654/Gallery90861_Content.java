/*
 * Shows one gallery's photos in a swipeable pager and lets the user toggle captions, share the
 * current photo or set it as wallpaper. The adapter builds a PhotoViewerFragment for each entry of
 * the Gallery90861 photo file, title and caption arrays, prefixing each file name with the gallery
 * asset folder. Caption visibility lives in captionsVisible, is saved under "CaptionState", and is
 * pushed to live fragments when pages scroll, are selected or the captions item is toggled.
 * Setting a wallpaper first checks the storage write permission, then copies the asset to the
 * public Pictures folder, registers it with MediaStore and offers an attach-data chooser, falling
 * back to WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows
 * a toast after a direct wallpaper set.
 */
package com.mivorio.dev604137.app614654;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev604137.app614654.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the page-change listener itself, so scroll and selection callbacks can reapply
 * caption visibility to the pages being shown.
 */
public class Gallery90861_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to resume the
     * wallpaper flow.
     */
    private static final int REQUEST_PERMISSION_WALLPAPER = 2;

    /**
     * Static, so every instance shares it; it is only consulted by isParentReachable.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery90861_activity_title);
	}

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo"; //not localised
    }

	/**
	 * A state pager adapter lets pages that leave the offscreen window be destroyed. Their saved
	 * state is kept, and instantiateItem recreates the fragment through getItem when the page
	 * returns.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by page position let the captions toggle reach fragments that are
         * still alive without keeping them alive; destroyItem clears a reference but leaves its
         * key, so get() on it returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();



        public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
            // The page count comes from the file array alone, so the title and caption arrays must
            // be at least as long, because getItem indexes all three with the same position.
            return getResources().getStringArray(R.array.Gallery90861_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] imageNames = resources.getStringArray(R.array.Gallery90861_photo_files);
				String[] imageTitles = resources.getStringArray(R.array.Gallery90861_photo_titles);
				String[] imageCaptions = resources.getStringArray(R.array.Gallery90861_photo_captions);
				if( imageNames!=null && imageTitles!=null && imageCaptions!=null ) {
						// Each new fragment receives the current captionsVisible value and the
						// shared image cache, so pages created after a toggle start in the right
						// caption state.
						return PhotoViewerFragment.newInstance(
								"Gallery90861/gallery_614654_604137_90861/" + imageNames[position],
								imageTitles[position],
								imageCaptions[position],
								captionsVisible,
								imageCache);
				}
			}

			return null;
		}

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clears the weak reference for the destroyed page so the captions loop skips it until
            // instantiateItem registers a new fragment.
            WeakReference<Fragment> fReference = fragmentRefs.get(position);
            if( fReference!=null ) {
                fReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached for this position, or creates
            // one through getItem; the cast relies on getItem only ever producing
            // PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if(obj!=null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                WeakReference<Fragment> fReference = fragmentRefs.get(position);
                if( fReference!=null ) {
                    fReference.clear();
                }

                // Replaces any earlier reference for this position, so the map always points at
                // the most recently instantiated fragment.
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }

            return obj;
        }
	}

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two Unpinned detail styles for their Pinned counterparts and passes any other
        // style from the superclass through unchanged.
        int resId = super.getDetailOverridesResId();
        if( resId== R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if( resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        else
        {
            return resId;
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The context menu is dispatched on group ID, not item ID, because the wallpaper and share
	 * items both use item ID 0.
	 */
	private static final int WALLPAPER_GROUP_ID = 1;
	private static final int WALLPAPER_MENU_ID = 0;

	private static final int SHARE_GROUP_ID = 3;
	private static final int SHARE_MENU_ID = 0;
	
	/**
	 * No menu item is added in this group; onContextItemSelected consumes it without doing
	 * anything.
	 */
	private static final int DELETE_GROUP_ID = 2;

    /**
     * Set before a permission request so the rationale dialog's listener, which runs later, can
     * pass the same code.
     */
    private int permissionRequestCode;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The context menu offers only the actions whose feature flags are on.
		if( wallpaperEnabled ) {
			menu.add(WALLPAPER_GROUP_ID, WALLPAPER_MENU_ID, 0, R.string.photo_context_menu_wallpaper);
		}
		if( shareEnabled ) {
			menu.add(SHARE_GROUP_ID, SHARE_MENU_ID, 0, R.string.photo_context_menu_share);
		}
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context actions always apply to the page currently shown; -1 falls through to the
        // superclass.
        int currentIndex = pager.getCurrentItem();
        if( currentIndex== -1 ) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case SHARE_GROUP_ID:
                if (shareEnabled) {
                    // createShareIntent returns null when the position has no photo path, and then
                    // nothing is started.
                    Intent sendIntent = createShareIntent(currentIndex);
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;
            case WALLPAPER_GROUP_ID:
                if (wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                break;
            case DELETE_GROUP_ID:
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks the share, wallpaper and delete groups as handled even when their
        // flag is off.
        return true;
    }

	/**
	 * When true, onCreate jumps to the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	
	/**
	 * Evaluated once per instance when the field is initialised; when false, the wallpaper items
	 * are left out of both menus and setAsWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * With captions disabled, the captions options item is removed and pages start with captions
	 * hidden unless a saved state says otherwise.
	 */
	private boolean captionsEnabled = false;

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only the direct WallpaperManager paths set wallpaperPending, so wallpaper changes
			// made through the chooser or by other apps produce no toast here.
			if( wallpaperPending ) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	private boolean wallpaperPending = false;


	

	/**
	 * Initial value only; onCreate overwrites it from the saved state or from captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;

	/**
	 * Uses instantiateItem to get the existing fragment, or create it, for a position. The bounds
	 * check drops calls past the last page: with 5 photos, scrolling on page 4 asks for page 5,
	 * which is skipped.
	 */
	private void updateFragmentState(int position, boolean showCaptions, boolean withAnimation) {
		if( position>=0 && position < pagerAdapter.getCount() ) {
			PhotoViewerFragment activeFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (activeFragment != null) {
					activeFragment.showCaptions(showCaptions, withAnimation);
			}
		}
	}

    /**
     * Sets the photo at the given position as wallpaper.
     */
    private void setAsWallpaper(int activeFragmentPosition)
    {
        if(wallpaperEnabled) {
            // On API 9 and above, or when the helper supports a chooser, the photo is exported and
            // offered to other apps; otherwise it is streamed straight from assets into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsChooser()) {
                if(wallpaperEnabled)
                {
                    String photoPath = getPhotoPath(activeFragmentPosition);
                    if (photoPath != "") {
                        Uri resolvedUri = null;
                        String filePath = null;
                        File exportedFile = null;
                        Uri file = exportImage(activeFragmentPosition, wallpaperEnabled);
                        if (file == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        exportedFile = new File(file.getPath());
                        filePath = exportedFile.getAbsolutePath();
                        //Determine if there is already a matching image on the device
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row for this exact path so repeated
                        // exports reuse its ID. When no row matches, a new row is inserted for the
                        // file.
                        Cursor cur = cr.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (cur != null && cur.moveToFirst()) {
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            resolvedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (exportedFile != null && exportedFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            resolvedUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both branches before the chooser is launched.
                        if (cur != null) {
                            cur.close();
                        }
                        if (resolvedUri != null) {
                            // ACTION_ATTACH_DATA with a MediaStore content URI lets the user
                            // choose which app sets the image; the grant flags let that app open
                            // the URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(resolvedUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // The chooser is started in a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                Gallery90861_Content.this.startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                if(WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                }
                                else
                                {
                                    try {
                                        if( photoPath!="") {
                                            try {
                                                // The flag is raised before setStream so the
                                                // WALLPAPER_CHANGED broadcast triggers the success
                                                // toast; the IOException path lowers it again and
                                                // shows the failure toast.
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(photoPath);
                                                WallpaperManager.getInstance(this).setStream(stream);
                                                stream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // This direct path reads the asset stream and writes no file.
                String photoPath = getPhotoPath(activeFragmentPosition);
                if( photoPath!="") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Storage write permission is needed because the export writes to external storage. If
     * granted, the current page is set at once. Otherwise permission is requested, after a
     * rationale dialog when the system asks for one, and onRequestPermissionsResult continues the
     * flow.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = REQUEST_PERMISSION_WALLPAPER;
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancel(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The same listener serves both dialog buttons, so only the
                                // positive button starts the request.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery90861_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WALLPAPER);
            return;
        }
        setAsWallpaper(pager.getCurrentItem());
        return;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Both buttons share one listener, which must tell them apart by the which argument.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, okListener)
                .create()
                .show();
    }

	/**
	 * Builds an image/jpeg ACTION_SEND whose stream is a FileAssetProvider content URI over the
	 * asset path, wrapped in a chooser. For file "a.jpg" the URI ends in
	 * "FileAssetProvider/Gallery90861/gallery_614654_604137_90861/a.jpg". An empty path leaves the
	 * result null.
	 */
	private Intent createShareIntent(int position) {
		Intent intent = null;
		
		if( shareEnabled ) {
			if( shareEnabled ) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/jpeg");
				String photoPath = getPhotoPath(position);
				if( photoPath!="" ) {
					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev604137.app614654.provider.FileAssetProvider/" + photoPath));
					intent = sharingIntent;
				}
			}
			if( intent!=null ) {
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		
		return intent;
	}
	
	/**
	 * Maps a page index to its asset path under the gallery folder. With 3 files, index 2 gives
	 * the folder plus the third name, and index 3 or -1 gives an empty result that callers check
	 * before use.
	 */
	private String getPhotoPath(int index) {
		String [] array = getResources().getStringArray(
				R.array.Gallery90861_photo_files);
		if( index>=0 && index<array.length ) {
			if( array[index]!=""  ) {
				return "Gallery90861/gallery_614654_604137_90861/" + array[index];
			}
		}
		return "";
	}

    private Uri exportImage(int index, boolean isWallpaper)
    {
		String photoPath = getPhotoPath(index);
        if( photoPath!="" )
        {
            Uri assetUri = Uri.parse(photoPath);
            if( assetUri!=null ) {
                Uri resultUri = null;
                File outputFile = null;
                File outputDirectory = null;
                // The last segment of the asset path, such as "a.jpg", supplies the base name and
                // the extension from the last dot onward.
                String baseName = assetUri.getLastPathSegment();
                String extension = baseName.substring(baseName.lastIndexOf("."));

                String outputUrl = null;

                // Wallpaper exports are always named "wallpaper" plus the original extension;
                // uniqueFileUrl then adds a counter, so earlier exports are not overwritten.
                if( isWallpaper ){
                    if( baseName!=null && !"".equals(baseName ) ) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if( baseName==null || "".equals(baseName) ){
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                // API 8 and above use the public Pictures directory; older versions build the same
                // folder under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Lazos de Luto");
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Lazos de Luto");
                }
                if (!outputDirectory.exists())
                    outputDirectory.mkdirs();

                String directoryPath = outputDirectory.getAbsolutePath();
                if( directoryPath!=null ) {
                    outputUrl = uniqueFileUrl(directoryPath, baseName, extension);
                }

                if (outputUrl != null) {
                    resultUri = Uri.parse(outputUrl);
                    if (resultUri != null) {
                        outputFile = new File(resultUri.getPath());
                    }
                }

                if (outputFile != null) {
                    try {
                        // openFd throws for assets stored compressed in the package; that
                        // IOException is caught below and the method returns null.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(photoPath);
                        copyStream(descriptor, outputFile);

                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        resultUri = null;
                    }
                }
                return resultUri;
            }
        }
        return null;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, closes both streams in finally, and
     * prints and rethrows any IOException so exportImage can return null.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte buffer[] = new byte[8 * 1024];
            int length;
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUrl(String parentDirectory, String baseName, String extension) {
        String fileName = baseName + extension;
        int count = 0;

        File file = new File(parentDirectory, fileName);
        while (file.exists()) {
            count++;
            fileName = baseName + count + extension;
            file = new File(parentDirectory, fileName);
        }
        return "file://" + parentDirectory + File.separator + fileName;

    }
	
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    
    int selectedPosition = -1; 
	
	/**
	 * Obtained in onCreate before the adapter is attached, because getItem hands it to every new
	 * fragment.
	 */
	private ImageCache imageCache = null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery90861_activity_title);
		// A saved state without the key defaults to captions shown, even though captionsEnabled is
		// false.
		if( savedInstanceState != null )
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionsVisible = captionsEnabled;
		imageCache = ImageCache.getInstance(this);

		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for every instance and paired with the unregister in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts a 16dp page gap to pixels; at a density of 2.0 that is 32px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		int targetIndex = -1; 
		if( useIntentIndex ) {
			Bundle extras = getIntent().getExtras();
			if( extras != null ) {
				// The default of -1 leaves the pager on its first page.
				targetIndex = extras.getInt("index_position", -1);
			}

			if( targetIndex!=-1 ) {
				// Jumps without animation, so the pages in between are not scrolled through on
				// launch.
				pager.setCurrentItem(targetIndex, false);
			}
		}
        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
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
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the current theme matches "material".
        return themeHelper.matchesTheme(this, "material");
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu is trimmed for disabled features, then the share action is added in
		// code and shown permanently in the toolbar.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if( shareEnabled ) {
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if( item!=null ) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			case R.id.captions:
				// Flips the shared flag first so later fragments from getItem match. The current
				// page animates, and every other live fragment found through the weak references
				// is updated instantly; the current position is skipped to avoid a second update.
				captionsVisible = !captionsVisible;
				int currentPosition = pager.getCurrentItem();
				updateFragmentState(currentPosition, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = null;
					WeakReference<Fragment> fReference = pagerAdapter.fragmentRefs.get(i);
					if (fReference != null) {
						fragment = fReference.get();
					}
					PhotoViewerFragment activeFragment = (PhotoViewerFragment) fragment;
					if (i != currentPosition && activeFragment != null) {
						activeFragment.showCaptions(captionsVisible, false);
					}
				}
				return true;
            default:
                return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate and onRestoreInstanceState.
		if( outState != null )
			outState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already read the same key, so both reads agree; the default is
		// true here as well.
		if( savedInstanceState != null )
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While a swipe is in progress, both the page being left and the one coming into view get
		// the current caption state, without animation.
		updateFragmentState(position, captionsVisible, false);
		updateFragmentState(position+1, captionsVisible, false);
    }

    @Override
	public final void onPageSelected(int position) {
        pager.currentView = null;
		// Reapplies the caption state to the newly selected page in case it was created before the
		// last toggle.
		updateFragmentState(position, captionsVisible, false);
	}

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner again when the base activity signals a delayed ad load.
        AdBannerLoader.loadBanner( this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WALLPAPER:
                // Only a granted first result continues to the wallpaper flow; a denial or an
                // empty result does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
