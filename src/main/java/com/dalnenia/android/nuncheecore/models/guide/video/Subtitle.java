package com.dalnenia.android.nuncheecore.models.guide.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A subtitle of a video item. It travels inside a Video_ parcel; no member of it is read.
 */
public class Subtitle implements Parcelable {


    /**
     * No args constructor for use in serialization
     */
    public Subtitle() {
    }

    protected Subtitle(Parcel in) {
    }

    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
