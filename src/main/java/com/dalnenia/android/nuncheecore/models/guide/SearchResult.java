package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the program search: "data" is a plain array of matches.
 */
public class SearchResult {

    @Expose
    private String status;
    @Expose
    private List<SearchObject> data = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public SearchResult() {
    }

    public String getStatus() {
        return status;
    }

    public List<SearchObject> getData() {
        return data;
    }
}
