/*
 * Holds one notification's time and text, set once in the constructor and only read after.
 */
package com.ixnolix.model;

public class Notification {
    private String time, text;

    public Notification(String time, String text) {
        this.time = time;
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
