// Stand-in for CategoryDTO of the Melnenix VSM sync library (com.melnenix.vsm.sync.dto), which no
// registry serves: a plain bean with the members this code uses.
package com.melnenix.vsm.sync.dto;

import java.util.List;

public class CategoryDTO extends BaseDTO {

    private String code;
    private String description;
    private List<I18nString> descriptionTranslation;
    private String keywords;
    private List<I18nString> keywordsTransalation;
    private String name;
    private List<I18nString> nameTranslation;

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

    public List<I18nString> getDescriptionTranslation() {
        return descriptionTranslation;
    }

    public void setDescriptionTranslation(List<I18nString> descriptionTranslation) {
        this.descriptionTranslation = descriptionTranslation;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public List<I18nString> getKeywordsTransalation() {
        return keywordsTransalation;
    }

    public void setKeywordsTransalation(List<I18nString> keywordsTransalation) {
        this.keywordsTransalation = keywordsTransalation;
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
}
