package com.dalnenia.android.nuncheecore.models.guide.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Format of a video item (2 = playable on the device).
 */
public class Format implements Parcelable {

    @Expose
    private int id;

    /**
     * No args constructor for use in serialization
     */
    public Format() {
    }

    protected Format(Parcel in) {
        this.id = in.readInt();
    }

    public int getId() {
        return id;
    }

    public static final Creator<Format> CREATOR = new Creator<Format>() {
        @Override
        public Format createFromParcel(Parcel in) {
            return new Format(in);
        }

        @Override
        public Format[] newArray(int size) {
            return new Format[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Format(Parcel) reads.
        dest.writeInt(this.id);
    }
}
