package com.dalnenia.android.nuncheecore.models.trending;

import com.google.gson.annotations.Expose;

/**
 * Envelope of the trending reply: "status", "message" and the "data" object.
 */
public class NuncheeTrending {

    @Expose
    private String status;
    @Expose
    private String message;
    @Expose
    private Data data;

    /**
     * No args constructor for use in serialization
     */
    public NuncheeTrending() {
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
