package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;

/**
 * Envelope of every guide reply: "status", "message" and the "data" object.
 */
public class NuncheeGuide {

    @Expose
    private String status;
    @Expose
    private String message;
    @Expose
    private Data data;

    /**
     * No args constructor for use in serialization
     */
    public NuncheeGuide() {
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
