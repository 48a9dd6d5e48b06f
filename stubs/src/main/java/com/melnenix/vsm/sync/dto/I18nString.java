// Stand-in for I18nString of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

import java.util.Locale;

public class I18nString {

    private Locale locale;
    private String value;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
