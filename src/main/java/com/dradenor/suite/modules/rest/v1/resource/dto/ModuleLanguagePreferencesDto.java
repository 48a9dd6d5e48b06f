/*
 * Groups, for one module, its name, the current language code and the set of content type language
 * entries.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

import com.google.common.collect.Sets;

import java.util.Set;

public class ModuleLanguagePreferencesDto {
    private String moduleName;
    private String currentLanguageCode;
    /**
     * Starts empty, not null; the entries define no equals or hashCode of their own, so the set
     * keeps two entries with the same code as distinct.
     */
    private Set<ContentTypeLanguageDto> contentTypeLanguages = Sets.newHashSet();

    public Set<ContentTypeLanguageDto> getContentTypeLanguages() {
        return contentTypeLanguages;
    }

    public void setContentTypeLanguages(Set<ContentTypeLanguageDto> contentTypeLanguages) {
        this.contentTypeLanguages = contentTypeLanguages;
    }

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        this.currentLanguageCode = currentLanguageCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
