package com.dalnenia.android.nuncheecore.models.user;

import com.google.gson.annotations.Expose;

/**
 * Envelope of every user reply: "status", "message" and the "data" object.
 */
public class NuncheeUser {

    @Expose
    private String status;
    @Expose
    private String message;
    @Expose
    private Data data;

    /**
     * No args constructor for use in serialization
     */
    public NuncheeUser() {
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
