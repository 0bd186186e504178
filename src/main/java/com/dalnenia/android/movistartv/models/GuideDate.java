package com.dalnenia.android.movistartv.models;

/**
 * A day of the guide's date list: the day of month and the month name as Joda prints them, for
 * example "5" and "March".
 */
public class GuideDate {

    private String number;
    private String month;

    public GuideDate(String number, String month) {
        this.number = number;
        this.month = month;
    }

    public String getNumber() {
        return number;
    }

    public String getMonth() {
        return month;
    }
}
