package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll or trivia question. "level" is the id of its trivia level and "type" picks the trivia
 * layout (1, 2 or 3); "answered" counts the poll answers given.
 */
public class Question {

    @Expose
    private int id;
    @Expose
    private String text;
    @Expose
    private Object image;
    @Expose
    private int level;
    @Expose
    private int type;
    @Expose
    private int answered;
    @Expose
    private List<Answer> answers = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public Question() {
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

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getAnswered() {
        return answered;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
