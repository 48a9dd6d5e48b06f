// Stand-in for CountryDTO of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class CountryDTO extends BaseDTO {

    private String code;
    private String name;
    private List<I18nString> nameTranslation;
    private String numericalCode;
    private String regionCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getNumericalCode() {
        return numericalCode;
    }

    public void setNumericalCode(String numericalCode) {
        this.numericalCode = numericalCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
