package com.dalnenia.android.nuncheecore.models.recommendation;

import com.google.gson.annotations.Expose;

/**
 * A recommended program.
 */
public class Recommendation {

    @Expose
    private String name;

    /**
     * No args constructor for use in serialization
     */
    public Recommendation() {
    }

    public String getName() {
        return name;
    }
}
