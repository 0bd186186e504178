/*
 * Holds the trending payload that Gson parses. The JSON key channels_guide fills the channel list,
 * which is read and replaced through getChannelsGuide and setChannelsGuide. updated stays the raw
 * string from the response.
 */
package com.dalnenia.android.nuncheecore.models.trending;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalnenia.android.nuncheecore.models.guide.Channel;

import java.util.ArrayList;
import java.util.List;

public class Data {

    @Expose
    @SerializedName("channels_guide")
    private List<Channel> channel = new ArrayList<>();
    @Expose
    private String updated;

    /**
     * @return The channels_guide
     */
    public List<Channel> getChannelsGuide() {
        return channel;
    }

    /**
     * @param channelsGuide The channels_guide
     */
    public void setChannelsGuide(List<Channel> channelsGuide) {
        this.channel = channelsGuide;
    }

    /**
     * @return The updated
     */
    public String getUpdated() {
        return updated;
    }

    /**
     * @param updated The updated
     */
    public void setUpdated(String updated) {
        this.updated = updated;
    }

}
