package com.yalantis.contextmenu.library;

/**
 * One button of the context menu: either a drawable resource, or an image URL with a title.
 */
public class MenuObject {

    private int resource;
    private String url;
    private String title;

    public MenuObject(int resource) {
        this.resource = resource;
    }

    public MenuObject(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public int getResource() {
        return resource;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
