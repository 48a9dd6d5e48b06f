/*
 * Pairs the two yes/no answer choices with their boolean value and display label.
 */
package com.dradenor.suite.modules.qlf.services.utils;

public enum SelectedBooleanAnswer {

    /**
     * YES maps to true and "Yes"; NO maps to false and "No".
     */
    YES(true, "Yes"), NO(false, "No");

    boolean booleanValue;
    String stringValue;

    private SelectedBooleanAnswer(boolean booleanValue, String stringValue) {
        this.booleanValue = booleanValue;
        this.stringValue = stringValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
