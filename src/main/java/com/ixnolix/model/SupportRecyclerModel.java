package com.ixnolix.model;

/**
 * A support topic: its title and its HTML content.
 */
public class SupportRecyclerModel {
    private String title, htmlDesciption;

    public SupportRecyclerModel(String title, String htmlDesciption) {
        this.title = title;
        this.htmlDesciption = htmlDesciption;
    }

    public String getTitle() {
        return title;
    }

    public String getHtmlDesciption() {
        return htmlDesciption;
    }
}
