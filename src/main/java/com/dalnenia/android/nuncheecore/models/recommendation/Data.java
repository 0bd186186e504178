package com.dalnenia.android.nuncheecore.models.recommendation;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of a recommendation reply.
 */
public class Data {

    @Expose
    private List<Recommendation> recommendation = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public Data() {
    }

    public List<Recommendation> getRecommendation() {
        return recommendation;
    }
}
