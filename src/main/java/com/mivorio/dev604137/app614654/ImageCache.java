package com.mivorio.dev604137.app614654;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's images from its assets, loaded through Glide and kept in memory.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    /** Up to an eighth of the heap, counted in bytes. */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image of an asset at once; else returns null, loads the asset and hands
     * the image to the callback on the main thread.
     */
    public BitmapDrawable loadBitmap(final String assetPath, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                cache.put(assetPath, drawable);
                callback.onImageLoaded(drawable);
            }
        });
        return null;
    }
}
