/*
 * String-valued widget action identifiers, each enum constant's value matching its name, returned
 * by getValue.
 */
package com.ixbenor;

public enum WidgetAction2 {
    FetchLiveExFloatingWidgetData("FetchLiveExFloatingWidgetData"),
    ShowToast("ShowToast"),
    FloatingWidgetPermissionEnabled("FloatingWidgetPermissionEnabled"),
    FcEvent("FcEvent");

    private String value;
    private WidgetAction2(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
