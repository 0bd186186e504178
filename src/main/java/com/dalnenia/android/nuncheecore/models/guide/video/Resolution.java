package com.dalnenia.android.nuncheecore.models.guide.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Resolution of a video item. It travels inside a Video_ parcel; no member of it is read.
 */
public class Resolution implements Parcelable {


    /**
     * No args constructor for use in serialization
     */
    public Resolution() {
    }

    protected Resolution(Parcel in) {
    }

    public static final Creator<Resolution> CREATOR = new Creator<Resolution>() {
        @Override
        public Resolution createFromParcel(Parcel in) {
            return new Resolution(in);
        }

        @Override
        public Resolution[] newArray(int size) {
            return new Resolution[size];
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
