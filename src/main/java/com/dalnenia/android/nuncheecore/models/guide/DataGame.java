package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions of a poll, or levels and questions of a trivia.
 */
public class DataGame {

    @Expose
    private List<Question> questions = new ArrayList<>();
    @Expose
    private List<Level> levels;

    /**
     * No args constructor for use in serialization
     */
    public DataGame() {
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public List<Level> getLevels() {
        return levels;
    }

    public void setLevels(List<Level> levels) {
        this.levels = levels;
    }
}
