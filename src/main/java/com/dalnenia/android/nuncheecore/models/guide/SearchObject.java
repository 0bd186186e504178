/*
 * Gson model of one search hit, exposed through getters only.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One program found by the search.
 */
public class SearchObject {

    /**
     * A long, unlike the int ids of Channel and Category, so program ids above the int range still
     * fit.
     */
    @Expose
    @SerializedName("id_program")
    private long idProgram;
    @Expose
    private String name;
    @Expose
    @SerializedName("original_title")
    private String originalTitle;
    @Expose
    private String image;

    /**
     * No args constructor for use in serialization
     */
    public SearchObject() {
    }

    public long getIdProgram() {
        return idProgram;
    }

    public String getName() {
        return name;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public String getImage() {
        return image;
    }
}
