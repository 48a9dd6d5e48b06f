/*
 * Three fixed alignment values, declared in order: left, center, right.
 */
package com.dradenor.suite.view.controls.base;

public enum Alignment {
    LEFT, CENTER, RIGHT;
}
