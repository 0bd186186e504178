package com.dalnenia.android.nuncheecore.models.recommendation;

import com.google.gson.annotations.Expose;

/**
 * Envelope of a recommendation reply: "status", "message" and the "data" object.
 */
public class NuncheeRecommendation {

    @Expose
    private String status;
    @Expose
    private String message;
    @Expose
    private Data data;

    /**
     * No args constructor for use in serialization
     */
    public NuncheeRecommendation() {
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
