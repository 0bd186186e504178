package com.dalnenia.android.movistartv.sqlite.fullguidesql;

/**
 * Entity mapped to table "CATEGORY".
 * A category of the guide and the end of the time span already stored for it.
 */
public class Category {

    private Long id;
    private java.util.Date last_date;

    public Category() {
    }

    public Category(Long id) {
        this.id = id;
    }

    public Category(Long id, java.util.Date last_date) {
        this.id = id;
        this.last_date = last_date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getLast_date() {
        return last_date;
    }

    public void setLast_date(java.util.Date last_date) {
        this.last_date = last_date;
    }

}
