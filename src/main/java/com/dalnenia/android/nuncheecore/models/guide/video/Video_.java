/*
 * Holds one video entry that Gson fills from JSON, with the key id_video mapped to idVideo, and
 * moves it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle fields in exactly the same sequence: duration, format, idVideo, language,
 * resolution, a subtitle flag byte, the subtitle list, then url. CREATOR is what Android calls to
 * rebuild instances through that constructor. Getters and setters hand the fields in and out
 * directly, with no checks.
 */
package com.dalnenia.android.nuncheecore.models.guide.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Video_ implements Parcelable{

    @SerializedName("id_video")
    @Expose
    private int idVideo;
    @Expose
    private String duration;
    @Expose
    private Format format;
    @Expose
    private Resolution resolution;
    @Expose
    private List<Subtitle> subtitle = new ArrayList<Subtitle>();
    @Expose
    private String url;
    @Expose
    private String language;

    /**
     * Reads fields in the same order writeToParcel wrote them; swapping any two reads would shift
     * every later value and misread the parcel.
     */
    protected Video_(Parcel in) {
        duration = in.readString();
        format = (Format) in.readValue(Format.class.getClassLoader());
        idVideo = in.readInt();
        language = in.readString();
        resolution = (Resolution) in.readValue(Resolution.class.getClassLoader());
        // The flag byte restores null versus list: 0x01 means a list follows and is read into a
        // fresh ArrayList, and any other value leaves subtitle null.
        if (in.readByte() == 0x01) {
            subtitle = new ArrayList<Subtitle>();
            in.readList(subtitle, Subtitle.class.getClassLoader());
        } else {
            subtitle = null;
        }
        url = in.readString();
    }

    /**
     * @return
     *     The duration
     */
    public String getDuration() {
        return duration;
    }

    /**
     * @param duration
     *     The duration
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * @return
     *     The format
     */
    public Format getFormat() {
        return format;
    }

    /**
     * @param format
     *     The format
     */
    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * @return
     *     The idVideo
     */
    public int getIdVideo() {
        return idVideo;
    }

    /**
     * @param idVideo
     *     The id_video
     */
    public void setIdVideo(int idVideo) {
        this.idVideo = idVideo;
    }

    /**
     * @return
     *     The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language
     *     The language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return
     *     The resolution
     */
    public Resolution getResolution() {
        return resolution;
    }

    /**
     * @param resolution
     *     The resolution
     */
    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    /**
     * @return
     *     The subtitle
     */
    public List<Subtitle> getSubtitle() {
        return subtitle;
    }

    /**
     * @param subtitle
     *     The subtitle
     */
    public void setSubtitle(List<Subtitle> subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(duration);
        // writeValue tags each value with its type, so format and resolution may be null but must
        // be of a type Parcel.writeValue accepts.
        dest.writeValue(format);
        dest.writeInt(idVideo);
        dest.writeString(language);
        dest.writeValue(resolution);
        // A marker byte goes before the list so that a null subtitle comes back as null instead of
        // as an empty list.
        if (subtitle == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(subtitle);
        }
        dest.writeString(url);
    }

    @SuppressWarnings("unused")
    public static final Creator<Video_> CREATOR = new Creator<Video_>() {
        @Override
        public Video_ createFromParcel(Parcel in) {
            return new Video_(in);
        }

        @Override
        public Video_[] newArray(int size) {
            return new Video_[size];
        }
    };
}
