package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;

/**
 * Result of the poll and trivia fetches. Guide builds it by hand from the reply, so it is not
 * parsed by Gson as a whole.
 */
public class Game {

    @Expose
    private String status;
    @Expose
    private String message;
    @Expose
    private DataGame data;

    /**
     * No args constructor for use in serialization
     */
    public Game() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataGame getData() {
        return data;
    }

    public void setData(DataGame data) {
        this.data = data;
    }
}
