/*
 * Gson model of the data object. Each list starts empty, so an endpoint that omits a list key
 * yields an empty list rather than null. When their keys are absent, program and url stay null,
 * the two flags stay false and id stays 0. Callers read the getter that matches the endpoint they
 * called.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of a guide reply. Each endpoint fills only the members it answers with; the
 * others keep their defaults.
 */
public class Data {

    @Expose
    private List<ChannelCategory> categories = new ArrayList<>();
    @Expose
    private List<Program> programs = new ArrayList<>();
    /**
     * A single program, unlike the programs list; it is null whenever the reply has no program
     * key.
     */
    @Expose
    private Program program;
    @Expose
    private List<Tweet> tweets = new ArrayList<>();
    @Expose
    private List<PlayList> playlists = new ArrayList<>();
    @Expose
    @SerializedName("channels_guide")
    private List<Channel> channelsGuide = new ArrayList<>();
    @Expose
    private List<Program> favorites = new ArrayList<>();
    /**
     * save and remove stay false unless the reply sets them, so false also results from a missing
     * key.
     */
    @Expose
    private boolean save;
    @Expose
    private boolean remove;
    /**
     * A long, so ids above the int range still parse.
     */
    @Expose
    private long id;
    @Expose
    private String url;

    /**
     * No args constructor for use in serialization
     */
    public Data() {
    }

    public List<ChannelCategory> getCategories() {
        return categories;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public Program getProgram() {
        return program;
    }

    public List<Tweet> getTweets() {
        return tweets;
    }

    public List<PlayList> getPlaylists() {
        return playlists;
    }

    public List<Channel> getChannelsGuide() {
        return channelsGuide;
    }

    public List<Program> getFavorites() {
        return favorites;
    }

    public boolean isSave() {
        return save;
    }

    public boolean isRemove() {
        return remove;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
