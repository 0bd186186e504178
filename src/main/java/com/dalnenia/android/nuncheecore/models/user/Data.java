package com.dalnenia.android.nuncheecore.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of a user reply. For a login: status, the device token, a code when the login
 * is refused (1 token expired, 2 several sessions, 3-6 other refusals) and force_login; for a
 * profile: name, last name and image.
 */
public class Data {

    @Expose
    private boolean status;
    @Expose
    private String token;
    @Expose
    private int code;
    @Expose
    private boolean force_login;
    @Expose
    private String name;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    private String image;

    /**
     * No args constructor for use in serialization
     */
    public Data() {
    }

    public boolean isStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public int getCode() {
        return code;
    }

    public boolean isForce_login() {
        return force_login;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImage() {
        return image;
    }
}
