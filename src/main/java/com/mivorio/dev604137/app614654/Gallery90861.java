/*
 * Shows a grid of photo thumbnails listed in string-array resources, opens a detail screen when
 * one is tapped, and offers a long-press menu to set the photo as wallpaper or share it.
 * PhotoAdapter reads the index array and loads each cell through ImageCache. ThumbnailHolder sends
 * taps to openPhotoAt and builds the context menu, storing the adapter position as the item id.
 * onContextItemSelected picks the action by menu group; for wallpaper it first checks
 * write-storage permission, and onRequestPermissionsResult resumes from selectedPosition.
 * setAsWallpaper copies the asset into the public Pictures folder, finds or inserts a MediaStore
 * row and opens a "set as" chooser, with WallpaperManager as the fallback. A receiver registered
 * in onCreate and unregistered in onDestroy shows a toast only while wallpaperPending is set.
 */
package com.mivorio.dev604137.app614654;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery90861 extends MivorioActivity implements PhotoClickListener {
    /**
     * Supplies one square thumbnail cell for each entry of the index array. It is static, so it
     * reads the outer class's static flags directly but gets the listener and cell size through
     * its constructor.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one cell's ImageView and passes both clicks and context-menu creation back to the
         * activity through the shared listener and flags.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(final View view, final int thumbSize, final PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);

                // With both wallpaper and share turned off, no context-menu listener is set, so a
                // long press opens no menu at all.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the cell a square of thumbSize pixels. onCreate computes that size so
                    // that columnCount cells fill the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time rather than kept from binding, so it
                    // matches the current array entry.
                    final int position = getAdapterPosition();
                    listener.openPhotoAt(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                // This can be RecyclerView.NO_POSITION while the holder is being rebound.
                // onContextItemSelected passes it on to super instead of acting on it.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Group 1: set as wallpaper, group 3: share
                if (wallpaperEnabled) {
                    // The item id carries the adapter position and the group id selects the
                    // action. onContextItemSelected reads both back, with group 1 for wallpaper
                    // and group 3 for share.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private int thumbSize;
        Resources resources;
        /**
         * File names from the index array, one per grid cell; getItemCount is its length, so the
         * grid shows exactly as many cells as the array has entries.
         */
        String[] photoFiles;
        /**
         * This index array drives the thumbnails, while getAssetPath reads the separate
         * Gallery90861_photo_files array for the full images. The two are matched only by
         * position, so they must list the photos in the same order.
         */
        int indexArrayRes = R.array.Gallery90861_photo_index_files;
        private PhotoClickListener listener;

        public PhotoAdapter(final Context context, final int thumbnailSize,
                            final PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The array is read once, when the adapter is built. Later binds and counts use this
            // copy.
            photoFiles = resources.getStringArray(indexArrayRes);
            this.thumbSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The path is relative to the assets root. For example, an entry "a.jpg" becomes
                // "Gallery90861/gallery_614654_604137_90861/a.jpg".
                final String pathName = "Gallery90861/gallery_614654_604137_90861/" + photoFiles[position];
                final ThumbnailLoadCallback callback = new ThumbnailLoadCallback(
                        thumbnailHolder.thumbnail, pathName);
                // The tag records which path the view is waiting for. It is cleared right away
                // when the cache hands back a drawable without waiting.
                thumbnailHolder.thumbnail.setTag(pathName);
                // A non-null result is shown at once. On null, nothing more happens here and the
                // image is left to the callback built above, which holds this view and path.
                BitmapDrawable drawable = this.imageCache.loadBitmap(pathName, callback);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView attaches the cell itself; attaching it
            // here as well would fail.
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, listener);
        }
    }

    /**
     * Receives every wallpaper-change broadcast while the activity exists. It shows the toast only
     * when this activity set wallpaperPending, then clears the flag, so one change gives one
     * toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Evaluated once when the class loads. It is static so the static nested holder can read it
     * when deciding on the context menu.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperRestricted();
    private static boolean shareEnabled = true;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means not resolved yet; onCreate fills it in from ColumnCountResolver.
     */
    int spanCount = -1;
    private int lastIndex = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout manager plus spacing decoration in onCreate; 0 or any other value
     * gives a plain list.
     */
    private int layoutType = 1;
    /**
     * Stored before a permission request so that the dialog callback uses the same request code
     * that onRequestPermissionsResult checks.
     */
    int permissionRequestCode;
    /**
     * Keeps the chosen photo across the asynchronous permission dialog, so
     * onRequestPermissionsResult can set the same photo as wallpaper once access is granted.
     */
    private int selectedPosition;
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    private Uri exportAssetToPictures(final int position, boolean isWallpaper){
        final String assetFilePath = getAssetPath(position);
        Uri dstUri = null;
        if (assetFilePath != "") {
            final Uri srcUri = Uri.parse(assetFilePath);
            if (srcUri != null) {
                final String fileName = srcUri.getLastPathSegment();
                // The extension keeps its dot, so "photo.png" gives ".png" and the exported file
                // stays the same image type.
                String fileType = fileName.substring(fileName.lastIndexOf("."));
                String newFileName = fileName;
                if(isWallpaper){
                    if ((fileName == null) || "".equals(fileName)){
                        newFileName = "wallpaper";
                        fileType = ".jpg";
                    } else {
                        fileType = fileName.substring(fileName.lastIndexOf("."));
                        newFileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || "".equals(fileName)){
                        newFileName = "image";
                        fileType = ".jpg";
                    }
                }
                File outputDirectory;
                // Before FROYO the public Pictures directory is not available through the API, so
                // the same location is built by hand under the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File (
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Lazos de Luto");
                } else {
                    outputDirectory = new File (
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Lazos de Luto");
                }
                if (!outputDirectory.exists()) {
                    // The result of mkdirs is not checked. If the folder cannot be made, the copy
                    // below throws an IOException and the method returns null.
                    outputDirectory.mkdirs();
                }
                final String path = outputDirectory.getAbsolutePath();
                final String dstPath = path != null ? uniqueFileUri(path, newFileName, fileType) : null;
                File dstFile = null;
                dstUri = dstPath != null ? Uri.parse(dstPath) : null;
                if (dstUri != null) {
                    dstFile = new File(dstUri.getPath());
                }
                if (dstFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package. For a
                        // compressed asset it throws FileNotFoundException, which is an
                        // IOException, so the method returns null.
                        copyAssetToFile(getResources().getAssets().openFd(assetFilePath), dstFile);
                        // The media scan makes the new file visible to gallery apps and to the
                        // MediaStore lookup that setAsWallpaper runs right after.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        dstUri = null;
                    }
                }
            }
        }
        return dstUri;
    }

    private static String uniqueFileUri(final String path, final String baseName, final String fileType) {
        String fileName = baseName + fileType;
        File exportFile = new File(path, fileName);
        int i = 0;
        while (exportFile.exists()) {
            i++;
            fileName = baseName + Integer.toString(i) + fileType;
            exportFile = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks. Errors are printed and rethrown to the
     * caller, and the finally block closes both streams; closing the buffered output also flushes
     * the last partial chunk to disk.
     */
    private static void copyAssetToFile(final AssetFileDescriptor srcFile, final File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(srcFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            final byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream. It may fill less than the buffer, so only len
            // bytes are written each pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path. An empty array entry yields "", which
     * every caller treats as nothing to do. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath (final int position) {
        final String[] assets = getResources().getStringArray(R.array.Gallery90861_photo_files);
        return assets[position] != "" ? "Gallery90861/gallery_614654_604137_90861" + "/" + assets[position] : "";
    }

    /**
     * On GINGERBREAD or later, or when WallpaperHelper reports chooser support, it exports the
     * image and offers a "set as" chooser over a MediaStore content URI. Otherwise it streams the
     * asset straight into WallpaperManager.
     */
    private void setAsWallpaper(final int position) {
        if (wallpaperEnabled) {
            String assetPath;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
                    || WallpaperHelper.supportsChooser()) {
                if (wallpaperEnabled) {
                    assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // wallpaperEnabled is true at this point, so the export is named
                        // "wallpaper" plus the asset's extension.
                        final Uri uri = exportAssetToPictures(position, wallpaperEnabled);
                        if (uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        final File file = new File(uri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        Uri newUri;
                        // Looks for a MediaStore row whose DATA column equals the exported file's
                        // path. The scan broadcast may not have finished yet, so when no row is
                        // found and the file exists, a row is inserted directly.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.Media._ID
                                },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{
                                        absolutePath
                                }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the row's content URI from its id; for id 42 that is the
                            // external images URI followed by "/42".
                            newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        } else if (file.exists()) {
                            final ContentValues value = new ContentValues();
                            value.put(MediaStore.Images.Media.DATA, absolutePath);
                            newUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                        } else {
                            newUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (newUri != null) {
                            final Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAs.setDataAndType(newUri, "image/*");
                            setAs.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app is picked in the chooser open the
                            // MediaStore URI.
                            setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            final Intent selectPrompt = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                            selectPrompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(selectPrompt);
                            } catch (ActivityNotFoundException notFound) {
                                // When no activity can handle the chooser, the order is: the
                                // system wallpaper picker if one exists, else setting the
                                // wallpaper directly from the asset stream.
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                } else {
                                    // No "set as" handler: set the wallpaper directly
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // The flag is raised before setStream so that the
                                                // change broadcast that follows makes
                                                // WallpaperChangeReceiver show its toast. It is
                                                // lowered on failure so a later unrelated change
                                                // does not report success.
                                                wallpaperPending = true;
                                                final InputStream inputStream = getResources().getAssets().open(assetPath);
                                                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(inputStream);
                                                inputStream.close();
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
                // Older devices without chooser support skip the export and MediaStore steps and
                // set the wallpaper directly from the asset.
                assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        final InputStream inputStream = getResources().getAssets().open(assetPath);
                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        inputStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoAt(final int index) {
        try {
            final Class<?> contentClass = Class.forName("com.mivorio.dev604137.app614654.Gallery90861_Content");
            final Intent intent = new Intent(this, contentClass);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            ActivityLauncher.launch(this, intent);
        } catch (final ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery90861_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the current theme matches "material".
        return themeHelper.matchesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String assetPath = getAssetPath(position);
                            if (assetPath != "") {
                                // The stream extra is a content URI made of a fixed provider
                                // authority followed by the asset path. The send intent declares
                                // image/jpeg whatever the file's extension.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev604137.app614654.provider.FileAssetProvider/" + assetPath));
                                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 1:
                    if (wallpaperEnabled) {
                        // Code 2 matches the case handled in onRequestPermissionsResult, which
                        // continues with setAsWallpaper.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                            // When the system asks for a rationale, an explanation dialog comes
                            // first. Only its OK button requests the permission; Cancel drops the
                            // action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String explanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery90861.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With permission already granted, the wallpaper is set at once
                            // without any dialog.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else
            return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
        if (spanCount == -1) {
            spanCount = ColumnCountResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery90861_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            // Starts from a third of the shorter screen side, then rounds the column count up and
            // divides the width evenly. For 1080x1920: min(360,640)=360, 1080/360=3 exactly, so
            // there are 3 columns of 360. For 1000x1800: min(333,600)=333, 1000/333=3 but 3 <
            // 3.003, so 4 columns of 250.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // Rounding up means cells are never wider than the first estimate, and the width is
            // shared evenly with no leftover strip.
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount += 1;
            }
            thumbSize = display.getWidth() / columnCount;
            // Fixed size is acceptable because the item count comes from a resource array that
            // does not change while the activity runs.
            recyclerView.setHasFixedSize(true);

            // 0: list, 1: grid
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new ColumnGridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid; the list layout gets none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The banner goes into the contentAdLayout view. onDelayedAdLoad repeats this call for the
        // delayed case.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 2 is the wallpaper request. The action runs only when the first result is a
        // grant; any other code is passed to super.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void setContentView() {
        // Sets the layout for this screen. onCreate then looks up the recycler and contentAdLayout
        // views, and without a recycler no grid is set up.
        setContentView(R.layout.photo_index_main);
    }
}
