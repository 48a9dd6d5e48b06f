// Stand-in for RegionDTO of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class RegionDTO extends BaseDTO {

    private String code;
    private String description;
    private String name;
    private List<I18nString> nameTranslation;
    private String parentCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
