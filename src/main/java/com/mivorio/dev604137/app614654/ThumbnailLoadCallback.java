package com.mivorio.dev604137.app614654;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on its view, unless the view was handed another path in the meantime.
 */
public class ThumbnailLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    /**
     * Sets the image only while the view's tag still names this path, as a recycled holder may
     * show another photo by then, and clears the tag when it does.
     */
    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
