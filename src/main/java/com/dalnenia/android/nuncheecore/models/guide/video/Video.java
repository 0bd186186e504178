/*
 * Parsed by Gson and parcelled together with its Video_ items. The Parcel constructor and
 * writeToParcel both handle videoType first and then the videos list. VideoType goes through
 * writeValue and readValue, so it must be a type that a Parcel can write. Each Video_ is rebuilt
 * using Video_'s class loader.
 */
package com.dalnenia.android.nuncheecore.models.guide.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of videos of a program, of one video type (1 = trailer); videos holds the playable items.
 */
public class Video implements Parcelable {

    @Expose
    @SerializedName("video_type")
    private VideoType videoType;
    /**
     * Starts empty, so getVideos is not null when the reply omits the videos key.
     */
    @Expose
    private List<Video_> videos = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public Video() {
    }

    protected Video(Parcel in) {
        this.videoType = (VideoType) in.readValue(VideoType.class.getClassLoader());
        this.videos = new ArrayList<Video_>();
        in.readList(this.videos, Video_.class.getClassLoader());
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public List<Video_> getVideos() {
        return videos;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Video(Parcel) reads.
        dest.writeValue(this.videoType);
        dest.writeList(this.videos);
    }
}
