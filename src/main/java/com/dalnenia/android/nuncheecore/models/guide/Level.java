package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A trivia level: the score per right answer, the score needed to pass it and the user's own
 * score on it. maxScore is worked out on the device, it is not in the reply.
 */
public class Level {

    @Expose
    @SerializedName("id_level")
    private int idLevel;
    @Expose
    private String description;
    @Expose
    private int score;
    @Expose
    @SerializedName("score_to_pass")
    private int scoreToPass;
    @Expose
    @SerializedName("user_score")
    private int userScore;
    @Expose
    @SerializedName("level_pass")
    private boolean levelPass;
    @Expose
    private int total;
    private int maxScore;

    /**
     * No args constructor for use in serialization
     */
    public Level() {
    }

    public int getIdLevel() {
        return idLevel;
    }

    public String getDescription() {
        return description;
    }

    public int getScore() {
        return score;
    }

    public int getScoreToPass() {
        return scoreToPass;
    }

    public int getUserScore() {
        return userScore;
    }

    public boolean isLevelPass() {
        return levelPass;
    }

    public int getTotal() {
        return total;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }
}
