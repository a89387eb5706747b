package com.mivorio.dev604137.app614654;

/**
 * Told which photo of the gallery was tapped.
 */
public interface PhotoClickListener {
    void openPhotoAt(int index);
}
