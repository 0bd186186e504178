package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A playlist of the home screen. order 0 is the highlight row; displayType picks the row style.
 */
public class PlayList {

    @Expose
    @SerializedName("id_playlist")
    private int idPlaylist;
    @Expose
    private int order;
    @Expose
    private String name;
    @Expose
    private String image;
    @Expose
    @SerializedName("display_type")
    private int displayType;

    /**
     * No args constructor for use in serialization
     */
    public PlayList() {
    }

    public int getIdPlaylist() {
        return idPlaylist;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getDisplayType() {
        return displayType;
    }
}
