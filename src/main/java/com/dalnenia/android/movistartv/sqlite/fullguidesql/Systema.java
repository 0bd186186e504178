package com.dalnenia.android.movistartv.sqlite.fullguidesql;

/**
 * Entity mapped to table "SYSTEMA". A row of the "systema" table.
 */
public class Systema {

    private Long id;

    public Systema() {
    }

    public Systema(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
