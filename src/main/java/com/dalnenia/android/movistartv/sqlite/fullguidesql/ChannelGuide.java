/*
 * Plain holder for one CHANNEL_GUIDE row, read and written field by field by ChannelGuideDao; each
 * field may be null and is then stored as NULL.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

/**
 * Entity mapped to table "CHANNEL_GUIDE".
 * A channel of the category guide, with the number it is sorted by.
 */
public class ChannelGuide {

    private Long id;
    private Integer number;
    private String call_letter;
    private String image;

    public ChannelGuide() {
    }

    public ChannelGuide(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the column order of CHANNEL_GUIDE, which readEntity relies on when it calls
     * this constructor with cursor offsets 0 to 3.
     */
    public ChannelGuide(Long id, Integer number, String call_letter, String image) {
        this.id = id;
        this.number = number;
        this.call_letter = call_letter;
        this.image = image;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getCall_letter() {
        return call_letter;
    }

    public void setCall_letter(String call_letter) {
        this.call_letter = call_letter;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
