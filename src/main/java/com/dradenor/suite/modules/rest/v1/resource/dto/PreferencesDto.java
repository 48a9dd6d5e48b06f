/*
 * Carries preferences over the REST layer: per-module language settings, three language codes, the
 * first day of the week, and date and number format strings. Every field is null until its setter
 * is called.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

import com.dradenor.suite.modules.account.domain.components.FirstDay;

import java.util.Map;

public class PreferencesDto {
    /**
     * Package-private, unlike the other fields, and not initialised, so callers get null until
     * setModuleToContentTypeLanguages runs; each value is a ModuleLanguagePreferencesDto that
     * holds its own module name.
     */
    Map<String, ModuleLanguagePreferencesDto> moduleToContentTypeLanguages;
    /**
     * Mandatory, system and current language are held as language code strings, not language
     * objects.
     */
    private String mandatoryLanguageCode;
    private String systemLanguageCode;
    private String currentLanguageCode;
    private FirstDay firstDayOfWeek;
    /**
     * Date and number formats are kept as plain strings, and nothing here checks their shape.
     */
    private String dateFormat;
    private String numberFormat;

    public Map<String, ModuleLanguagePreferencesDto> getModuleToContentTypeLanguages() {
        return moduleToContentTypeLanguages;
    }

    public void setModuleToContentTypeLanguages(Map<String, ModuleLanguagePreferencesDto> moduleToContentTypeLanguages) {
        this.moduleToContentTypeLanguages = moduleToContentTypeLanguages;
    }

    public void setMandatoryLanguageCode(String mandatoryLanguageCode) {
        this.mandatoryLanguageCode = mandatoryLanguageCode;
    }

    public String getMandatoryLanguageCode() {
        return mandatoryLanguageCode;
    }

    public void setSystemLanguageCode(String systemLanguageCode) {
        this.systemLanguageCode = systemLanguageCode;
    }

    public String getSystemLanguageCode() {
        return systemLanguageCode;
    }

    public void setCurrentLanguageCode(String currentLanguageCode) {
        this.currentLanguageCode = currentLanguageCode;
    }

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public void setFirstDayOfWeek(FirstDay firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public FirstDay getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    public String getNumberFormat() {
        return numberFormat;
    }
}
