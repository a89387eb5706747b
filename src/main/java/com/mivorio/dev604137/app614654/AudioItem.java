/*
 * Parcelable with no content. writeToParcel writes nothing, and the creator reads nothing back,
 * returning a new empty instance on each call.
 */
package com.mivorio.dev604137.app614654;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR
        = new Parcelable.Creator<AudioItem>(){
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }
        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Private, so new instances outside this class come only through CREATOR.
     */
    private AudioItem() {
    }
}
