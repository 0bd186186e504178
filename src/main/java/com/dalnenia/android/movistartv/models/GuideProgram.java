package com.dalnenia.android.movistartv.models;

/**
 * A program of the guide by date. The hour has the form "HH:mm" and the date "dd-MM-yyyy"; day,
 * month and year are read back from the date as numeric strings.
 */
public class GuideProgram {

    private String hour;
    private String name;
    private String category;
    private String urlImagen;
    private String date;

    public GuideProgram(String hour, String name, String category, String urlImagen, String date) {
        this.hour = hour;
        this.name = name;
        this.category = category;
        this.urlImagen = urlImagen;
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public String getDay() {
        return date.split("-")[0];
    }

    public String getMonth() {
        return date.split("-")[1];
    }

    public String getYear() {
        return date.split("-")[2];
    }
}
