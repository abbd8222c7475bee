/*
 * One constant whose stored value equals its name; getValue() returns that string, so it matches
 * name().
 */
package com.ixbenor;

/**
 * What a cricket team is doing in the data the widget shows. The value is the same string as the
 * constant's name.
 */
public enum PlayerAction {
    BATTING("BATTING");

    private String value;
    private PlayerAction(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
