/*
 * Status is a plain Gson model of five boolean flags, each with a getter and a setter. Unlike the
 * Parcelable guide models next to it, it cannot go into a Parcel or Bundle as it is. The fields
 * are primitives and the class keeps the default constructor, so any flag missing from the JSON
 * stays false.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;

public class Status {

    @Expose
    private boolean program;
    @Expose
    private boolean questions;
    @Expose
    private boolean remembers;
    @Expose
    private boolean trivias;
    @Expose
    private boolean twitts;

    public boolean isProgram() {
        return program;
    }

    public boolean isQuestions() {
        return questions;
    }

    public boolean isRemembers() {
        return remembers;
    }

    public boolean isTrivias() {
        return trivias;
    }

    public boolean isTwitts() {
        return twitts;
    }

    public void setProgram(boolean program) {
        this.program = program;
    }

    public void setQuestions(boolean questions) {
        this.questions = questions;
    }

    public void setRemembers(boolean remembers) {
        this.remembers = remembers;
    }

    public void setTrivias(boolean trivias) {
        this.trivias = trivias;
    }

    public void setTwitts(boolean twitts) {
        this.twitts = twitts;
    }

}
