/*
 * Holds a video group's type id, filled by Gson from the exposed field and passed between Android
 * components in a Parcel. The parcel constructor and writeToParcel handle the single int in the
 * same order.
 */
package com.dalnenia.android.nuncheecore.models.guide.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The type of a video group (1 = trailer).
 */
public class VideoType implements Parcelable {

    @Expose
    private int id;

    /**
     * No args constructor for use in serialization
     */
    public VideoType() {
    }

    /**
     * Used by CREATOR to rebuild an instance from the one int that writeToParcel wrote.
     */
    protected VideoType(Parcel in) {
        this.id = in.readInt();
    }

    public int getId() {
        return id;
    }

    public static final Creator<VideoType> CREATOR = new Creator<VideoType>() {
        @Override
        public VideoType createFromParcel(Parcel in) {
            return new VideoType(in);
        }

        @Override
        public VideoType[] newArray(int size) {
            return new VideoType[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as VideoType(Parcel) reads.
        dest.writeInt(this.id);
    }
}
