/*
 * Mutable bean describing one translation key for the REST API, with its version wrapped in a
 * VersionDto.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

import com.dradenor.suite.modules.rest.common.dto.VersionDto;

import java.util.Map;

/**
 * Translation key with its version, type and translations by language code.
 */
public class TranslationKeyDto {
    /**
     * The code of the key that the translations belong to.
     */
    private String code;

    private VersionDto version;

    private TranslationKeyTypeDto type;

    /**
     * Maps a language code to its translated text, for example en to Save. The map is stored by
     * reference and is null until set.
     */
    private Map<String, String> translations;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public VersionDto getVersion() {
        return version;
    }

    public void setVersion(VersionDto version) {
        this.version = version;
    }

    public TranslationKeyTypeDto getType() {
        return type;
    }

    public void setType(TranslationKeyTypeDto type) {
        this.type = type;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
    }
}
