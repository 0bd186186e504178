/*
 * Holds a tweet, with a getter and a setter for every field, so it can be filled by Gson from the
 * exposed keys or field by field through the setters.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tweet as the app shows it, filled from the getTwitt reply or copied from a Twitter SDK tweet.
 */
public class Tweet {

    /**
     * A long, because tweet ids exceed the int range.
     */
    @Expose
    private long id;
    @Expose
    private String name;
    /**
     * Gson reads this field from the screen_name key; the setters write it directly, without that
     * mapping.
     */
    @Expose
    @SerializedName("screen_name")
    private String screenName;
    @Expose
    private String text;
    @Expose
    private String image;
    /**
     * Kept as the text the source provides; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * No args constructor for use in serialization
     */
    public Tweet() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
