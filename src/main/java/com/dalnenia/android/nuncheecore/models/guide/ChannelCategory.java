package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category of channels for the category guide, with its small menu image.
 */
public class ChannelCategory {

    @Expose
    @SerializedName("id_channel_category")
    private int idChannelCategory;
    @Expose
    private String description;
    @Expose
    private String small_image;

    /**
     * No args constructor for use in serialization
     */
    public ChannelCategory() {
    }

    public int getIdChannelCategory() {
        return idChannelCategory;
    }

    public String getDescription() {
        return description;
    }

    public String getSmall_image() {
        return small_image;
    }
}
