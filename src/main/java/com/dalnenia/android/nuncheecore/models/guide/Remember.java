/*
 * Remember holds an id and an on/off flag. Gson fills them from JSON, and Program nests a Remember
 * in its own Parcel through writeValue. The Parcel constructor reads the long id, then one byte
 * for the flag, in exactly the order writeToParcel writes them.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Remember implements Parcelable {

    /**
     * Both fields start at 0 and false. Gson builds the object through the no-arg constructor, so
     * a JSON object missing either key keeps these defaults.
     */
    @Expose
    private long id_remember = 0;
    @Expose
    private boolean status = false;

    /**
     * No args constructor for use in serialization
     */
    public Remember() {
    }

    // Parcelling part
    protected Remember(Parcel in) {
        this.id_remember = in.readLong();
        // Any non-zero byte reads back as true; writeToParcel writes 1 or 0.
        this.status = in.readByte() != 0;
    }

    public long getId_remember() {
        return id_remember;
    }

    public void setId_remember(long id_remember) {
        this.id_remember = id_remember;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public static final Creator<Remember> CREATOR = new Creator<Remember>() {
        @Override
        public Remember createFromParcel(Parcel in) {
            return new Remember(in);
        }

        @Override
        public Remember[] newArray(int size) {
            return new Remember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id_remember);
        dest.writeByte((byte) (this.status ? 1 : 0));
    }

}
