/*
 * Gson model of a program category: the reply's id_program_category and description fill the two
 * fields, which are read back through getters only.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A program category.
 */
public class Category {

    @Expose
    @SerializedName("id_program_category")
    private int idProgramCategory;
    @Expose
    private String description;

    /**
     * No args constructor for use in serialization
     */
    public Category() {
    }

    public int getIdProgramCategory() {
        return idProgramCategory;
    }

    public String getDescription() {
        return description;
    }
}
