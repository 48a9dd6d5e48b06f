/*
 * Lists supported date layouts, each pairing a display label with a date pattern and a time
 * pattern; getDateTimeMask joins the two patterns with one space, so DDMMYYYY gives dd.MM.yyyy
 * HH:mm:ss.
 */
package com.dradenor.suite.modules.account.domain.components;

/**
 * Date format
 */
public enum DateFormat {

    YYYYMMDD("YYYY-MM-DD", "yyyy-MM-dd", "HH:mm:ss"),
    DDMMYYYY("DD.MM.YYYY", "dd.MM.yyyy", "HH:mm:ss"),
    DDMMYYYYsl("DD/MM/YYYY", "dd/MM/yyyy", "HH:mm:ss"),
    MMDDYYYY("MM-DD-YYYY", "MM-dd-yyyy", "HH:mm:ss"),
    MMDDYYYYsl("MM/DD/YYYY", "MM/dd/yyyy", "HH:mm:ss"),
    YYYYMMDDsl("YYYY/MM/DD", "yyyy/MM/dd", "HH:mm:ss");

    private String value;
    private String mask;
    private String timeMask;

    DateFormat(String value, String mask, String timeMask) {
        this.value = value;
        this.mask = mask;
        this.timeMask = timeMask;
    }

    public String getValue() {
        return value;
    }

    public String getMask() {
        return mask;
    }

    public String getTimeMask() {
        return timeMask;
    }

    /**
     * Enum constants are single shared instances, so changing the time mask here changes it for
     * every user of that constant.
     */
    public void setTimeMask(String timeMask) {
        this.timeMask = timeMask;
    }

    public String getDateTimeMask() {
        return getMask() + " " + getTimeMask();
    }

}
