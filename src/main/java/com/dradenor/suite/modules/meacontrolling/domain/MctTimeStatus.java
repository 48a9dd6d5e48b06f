/*
 * Enum of time statuses, with conversion to and from their text form. setTimeStatusValue matches a
 * string exactly and returns null when nothing matches. getTimeStatusValue and toString give back
 * the same text the constant was named with.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

public enum MctTimeStatus {

    OK("OK"), WARNING("WARNING"), ATTENTION("ATTENTION");

    private String value;

    private MctTimeStatus(String value) {
        this.value = value;
    }

    /**
     * Case-sensitive exact match. Unlike valueOf, input such as "ok", "", or null returns null
     * instead of throwing, so callers must check for null.
     */
    public static MctTimeStatus setTimeStatusValue(String value) {

        if ("OK".equals(value)) {
            return OK;
        } else if ("WARNING".equals(value)) {
            return WARNING;
        } else if ("ATTENTION".equals(value)) {
            return ATTENTION;
        }
        return null;
    }

    public String getTimeStatusValue() {

        switch (this) {
            case OK:
                return "OK";
            case WARNING:
                return "WARNING";
            case ATTENTION:
                return "ATTENTION";
            default:
                return null;
        }
    }

    /**
     * toString goes through getTimeStatusValue, so string concatenation or logging shows that
     * text.
     */
    @Override
    public String toString() {
        return getTimeStatusValue();
    }

}
