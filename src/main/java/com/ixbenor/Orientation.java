/*
 * Two values only, with no fields or methods of their own.
 */
package com.ixbenor;

/**
 * The screen orientation the widget service tracks from configuration changes.
 */
public enum Orientation {
    Portrait,
    Landscape
}
