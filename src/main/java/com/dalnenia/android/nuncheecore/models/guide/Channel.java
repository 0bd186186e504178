/*
 * Holds one channel of a guide reply, filled by Gson from the exposed fields and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: idChannel, number, callLetter, image, then the schedule list. Each
 * Schedule in that list is written and restored through its own Parcelable code. CREATOR is what
 * Android uses to rebuild a Channel from a parcel.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A TV channel; number is -1 where the channel has no number on the set-top box. schedule holds
 * the programs of the channel in a guide reply.
 */
public class Channel implements Parcelable {

    @Expose
    @SerializedName("id_channel")
    private int idChannel;
    @Expose
    private int number;
    @Expose
    @SerializedName("call_letter")
    private String callLetter;
    @Expose
    private String image;
    /**
     * Starts empty, so getSchedule returns a list rather than null when the reply has no schedule
     * key.
     */
    @Expose
    private List<Schedule> schedule = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public Channel() {
    }

    protected Channel(Parcel in) {
        this.idChannel = in.readInt();
        this.number = in.readInt();
        this.callLetter = in.readString();
        this.image = in.readString();
        // readList adds into the list it is given, so it gets an empty one; the Schedule class
        // loader lets it find Schedule's CREATOR for each item.
        this.schedule = new ArrayList<Schedule>();
        in.readList(this.schedule, Schedule.class.getClassLoader());
    }

    public int getIdChannel() {
        return idChannel;
    }

    public void setIdChannel(int idChannel) {
        this.idChannel = idChannel;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getCallLetter() {
        return callLetter;
    }

    public void setCallLetter(String callLetter) {
        this.callLetter = callLetter;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Schedule> getSchedule() {
        return schedule;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Channel(Parcel) reads.
        dest.writeInt(this.idChannel);
        dest.writeInt(this.number);
        dest.writeString(this.callLetter);
        dest.writeString(this.image);
        // writeList writes each Schedule through writeValue, which calls its writeToParcel,
        // matching readList on the reading side.
        dest.writeList(this.schedule);
    }
}
