/*
 * Serves files packed in the app's assets as read-only content, with the URI's path naming the
 * asset. Both open methods resolve the name the same way and return a descriptor from the
 * AssetManager. They turn a missing name or a failed open into FileNotFoundException. The query
 * method reports the name, the size when it is known, a fixed JPEG type and a data column. Delete,
 * update and insert change nothing.
 */
package com.mivorio.dev604137.app614654;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, and every open and query reads it, so none of them works before onCreate
     * has run.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is given for every URI, whatever the asset holds, and it matches the type
        // column that query reports.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = this.getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = assetName(uri);
        if (fileName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd succeeds only for assets stored uncompressed in the package, so a compressed
            // or absent asset ends up in the catch below.
            return assets.openFd(fileName);
        } catch(IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // The requested MIME type and options are ignored, and the asset is opened exactly as in
        // openAssetFile.
        String fileName = assetName(uri);
        if (fileName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assets.openFd(fileName);
        } catch(IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // Zero stands for an unknown size, so an asset that is really empty is also reported
        // without a size.
        long length = 0;
        String fileName = assetName(uri);
        if (fileName != null) {
            try {
                // The descriptor is opened only to read its length, and it is closed straight
                // away.
                AssetFileDescriptor descriptor = assets.openFd(fileName);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch(IOException e) {
                        // the length has already been read
                    }
                }
            } catch(IOException e) {
                // unknown size, the size column is left out
            }
        }
        // These columns must stay in the same order as the row values below. For example, a
        // 2048-byte asset gives four columns with 2048 second, and an unreadable one gives three.
        // The projection, selection and sort order are ignored.
        String[] columns = (length == 0) ?
                new String[]
                        {
                                OpenableColumns.DISPLAY_NAME,
                                MediaStore.MediaColumns.MIME_TYPE,
                                MediaStore.Images.Media.DATA,
                        } :
                new String[]
                        {
                                OpenableColumns.DISPLAY_NAME,
                                OpenableColumns.SIZE,
                                MediaStore.MediaColumns.MIME_TYPE,
                                MediaStore.Images.Media.DATA,
                        };
        MatrixCursor cursor = new MatrixCursor(columns);
        // The name and data columns both hold only the last path segment, so "/img/a.jpg" reports
        // "a.jpg" rather than the full asset path.
        cursor.addRow(
            (length == 0) ?
                new Object[]
                        {
                                uri.getLastPathSegment(),
                                "image/jpeg",
                                uri.getLastPathSegment(),
                        } :
                new Object[]
                        {
                                uri.getLastPathSegment(),
                                Long.valueOf(length),
                                "image/jpeg",
                                uri.getLastPathSegment(),
                        });
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The URI's path without its leading slash, e.g. "/img/a.jpg" names asset "img/a.jpg"; null
     * for a URI without a path, which names no asset.
     */
    private static String assetName(Uri uri) {
        String path = uri.getPath();
        return path == null || path.isEmpty() ? null : path.substring(1);
    }

    private static String buildOpenErrorMessage(Uri uri) {
        // The message comes from the application-wide instance, not this provider's own context,
        // with the URI filled into the string resource.
        final Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }
}
