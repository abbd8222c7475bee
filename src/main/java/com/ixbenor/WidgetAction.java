/*
 * Two actions whose stored values equal their names, so getValue() and name() give the same string
 * for each.
 */
package com.ixbenor;

/**
 * Intent actions the widget sends to the app. Each constant's value is the same string as its own
 * name.
 */
public enum WidgetAction {
    FetchData("FetchData"),
    ResumeApp("ResumeApp");

    private String value;
    private WidgetAction(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
