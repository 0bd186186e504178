/*
 * Holds a companion ID, companion key, client IP address and port, all as strings, and makes them
 * Parcelable so they can be passed in Intents or Bundles. The Parcel constructor reads the fields
 * back in exactly the order writeToParcel writes them, and CREATOR is the hook Android uses to
 * rebuild instances. Any field added or reordered must change both sides together.
 */
package com.dalnenia.android.myremote.companion;

import android.os.Parcel;
import android.os.Parcelable;

public class CCompanionData implements Parcelable {
    private String companionID;
    private String companionKey;
    private String mediaRoomClientIPAddress;
    /**
     * The port is kept as text, so callers must parse it before using it as a number.
     */
    private String port;

    public CCompanionData(String companionID, String companionKey, String mediaRoomClientIPAddress, String port) {
        super();
        this.companionID = companionID;
        this.companionKey = companionKey;
        this.mediaRoomClientIPAddress = mediaRoomClientIPAddress;
        this.port = port;
    }
    public String getCompanionID() {
        return companionID;
    }
    public void setCompanionID(String companionID) {
        this.companionID = companionID;
    }
    public String getCompanionKey() {
        return companionKey;
    }
    public void setCompanionKey(String companionKey) {
        this.companionKey = companionKey;
    }
    public String getMediaRoomClientIPAddress() {
        return mediaRoomClientIPAddress;
    }
    public void setMediaRoomClientIPAddress(String mediaRoomClientIPAddress) {
        this.mediaRoomClientIPAddress = mediaRoomClientIPAddress;
    }
    public String getPort() {
        return port;
    }
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * The read order (ID, key, address, port) must match writeToParcel, or the values shift into
     * the wrong fields.
     */
    public CCompanionData(Parcel in) {
        this.companionID = in.readString();
        this.companionKey = in.readString();
        this.mediaRoomClientIPAddress = in.readString();
        this.port = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are placed in the
        // Parcel.
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CCompanionData createFromParcel(Parcel in) {
            return new CCompanionData(in);
        }

        // Android uses this to allocate typed arrays when it unparcels collections; the elements
        // start as null.
        public CCompanionData[] newArray(int size) {
            return new CCompanionData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companionID);
        dest.writeString(companionKey);
        dest.writeString(mediaRoomClientIPAddress);
        dest.writeString(port);
    }
}
