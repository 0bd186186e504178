/*
 * Holds one paired companion's connection details, client id and active flag, and lets them travel
 * between Android components inside a Parcel. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, with the boolean packed into one byte, and CREATOR is what
 * the platform calls to rebuild instances and arrays.
 */
package com.dalnenia.android.myremote.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanionPairing implements Parcelable {

    /**
     * Fields start as empty strings, but a null written into a Parcel comes back as null, not as
     * this default.
     */
    public String pairingCode = "";
    public String companionID = "";
    public String ip = "";
    public String port = "";
    public String friendlyName = "";
    public String clientId = "";
    public boolean isActive = false;

    public CompanionPairing() {
    }

    /**
     * Must mirror writeToParcel field for field; adding, removing or reordering a field in only
     * one of them shifts every later value.
     */
    protected CompanionPairing(Parcel in) {
        pairingCode = in.readString();
        companionID = in.readString();
        ip = in.readString();
        port = in.readString();
        friendlyName = in.readString();
        clientId = in.readString();
        // Any non-zero byte reads back as true, matching the 1/0 written below.
        isActive = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pairingCode);
        dest.writeString(companionID);
        dest.writeString(ip);
        dest.writeString(port);
        dest.writeString(friendlyName);
        dest.writeString(clientId);
        dest.writeByte((byte) (isActive ? 0x01 : 0x00));
    }

    public static final Parcelable.Creator<CompanionPairing> CREATOR = new Parcelable.Creator<CompanionPairing>() {
        @Override
        public CompanionPairing createFromParcel(Parcel in) {
            return new CompanionPairing(in);
        }

        @Override
        public CompanionPairing[] newArray(int size) {
            return new CompanionPairing[size];
        }
    };
}
