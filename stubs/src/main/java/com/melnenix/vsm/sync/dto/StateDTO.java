// Stand-in for StateDTO of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class StateDTO extends BaseDTO {

    private String countryCode;
    private String name;
    private List<I18nString> nameTranslation;
    private String shortName;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<I18nString> getNameTranslation() {
        return nameTranslation;
    }

    public void setNameTranslation(List<I18nString> nameTranslation) {
        this.nameTranslation = nameTranslation;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
