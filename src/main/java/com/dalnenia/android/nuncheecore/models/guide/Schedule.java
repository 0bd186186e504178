/*
 * One schedule entry, parsed by Gson from a channel's schedule list and carried inside a Channel
 * parcel. The dates stay strings as the reply gives them; nothing here parses them. Parcelling
 * handles the four strings and then the Program, in the same order on both sides. The nested
 * Program goes through writeValue and readValue, so it is written together with its class and
 * rebuilt by its own CREATOR.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One airing of a program on a channel, dates as "yyyy-MM-dd'T'HH:mm:ss".
 */
public class Schedule implements Parcelable {

    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("original_title")
    private String originalTitle;
    @Expose
    private String category;
    /**
     * May be null; writeValue and readValue carry a null through the parcel as null.
     */
    @Expose
    private Program program;

    /**
     * No args constructor for use in serialization
     */
    public Schedule() {
    }

    protected Schedule(Parcel in) {
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.originalTitle = in.readString();
        this.category = in.readString();
        // The Program class loader lets readValue find Program's CREATOR; the cast expects the
        // same value type that writeToParcel wrote.
        this.program = (Program) in.readValue(Program.class.getClassLoader());
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getCategory() {
        return category;
    }

    public Program getProgram() {
        return program;
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Schedule(Parcel) reads.
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.originalTitle);
        dest.writeString(this.category);
        dest.writeValue(this.program);
    }
}
