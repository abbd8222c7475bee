package com.ixbenor;

/**
 * The screen orientation the widget service tracks; it picks the axis order of the screen size.
 */
public enum Orientation {
    Portrait,
    Landscape
}
