package com.dalnenia.android.nuncheecore.models.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An episode of a program. It travels inside a Program parcel; no member of it is read.
 */
public class Episode implements Parcelable {


    /**
     * No args constructor for use in serialization
     */
    public Episode() {
    }

    protected Episode(Parcel in) {
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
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
