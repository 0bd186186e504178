package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answer of a poll or trivia question. "real_option" marks the right answer of a trivia
 * question; "answered" counts how often a poll answer was picked.
 */
public class Answer {

    @Expose
    private int id;
    @Expose
    private String text;
    @Expose
    private Object image;
    @Expose
    private int answered;
    @Expose
    @SerializedName("real_option")
    private boolean realOption;

    /**
     * No args constructor for use in serialization
     */
    public Answer() {
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Object getImage() {
        return image;
    }

    public int getAnswered() {
        return answered;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public boolean isRealOption() {
        return realOption;
    }
}
