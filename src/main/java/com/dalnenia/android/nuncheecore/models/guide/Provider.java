package com.dalnenia.android.nuncheecore.models.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Guide provider model, filled by Gson and written to a Parcel. writeToParcel writes ip and
 * lastUpdate with writeValue, so each must be null or a value a Parcel can write, such as a
 * String, a number or a Parcelable.
 */
public class Provider implements Parcelable{

    @Expose
    private Object ip;
    @Expose
    @SerializedName("id_provider")
    private int idProvider;
    @Expose
    @SerializedName("last_update")
    private Object lastUpdate;
    @Expose
    private String url;
    @Expose
    private String name;
    private String logo;

    /**
     *
     * @return
     * The ip
     */
    public Object getIp() {
        return ip;
    }

    /**
     *
     * @param ip
     * The ip
     */
    public void setIp(Object ip) {
        this.ip = ip;
    }

    /**
     *
     * @return
     * The idProvider
     */
    public int getIdProvider() {
        return idProvider;
    }

    /**
     *
     * @param idProvider
     * The id_provider
     */
    public void setIdProvider(int idProvider) {
        this.idProvider = idProvider;
    }

    /**
     *
     * @return
     * The lastUpdate
     */
    public Object getLastUpdate() {
        return lastUpdate;
    }

    /**
     *
     * @param lastUpdate
     * The last_update
     */
    public void setLastUpdate(Object lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     *
     * @return
     * The url
     */
    public String getUrl() {
        return url;
    }

    /**
     *
     * @param url
     * The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }



    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.ip);
        dest.writeInt(this.idProvider);
        dest.writeValue(this.lastUpdate);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.logo);
    }

    /**
     * The read order must match writeToParcel: ip, id, lastUpdate, then the three strings. The
     * ip and lastUpdate values are loaded with Object's class loader.
     */
    protected Provider(Parcel in) {
        this.ip = in.readValue(Object.class.getClassLoader());
        this.idProvider = in.readInt();
        this.lastUpdate = in.readValue(Object.class.getClassLoader());
        this.url = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
    }

    public static final Parcelable.Creator<Provider> CREATOR = new Parcelable.Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel source) {
            return new Provider(source);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };
}
