/*
 * Immutable snapshot of a Language's code and title, taken at construction. Later changes to the
 * Language do not show up in it.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto;

import com.dradenor.suite.kernel.domain.Language;

/**
 * Language by its code and title.
 */
public class LanguageDto {

    private final String code;

    private final String title;

    /**
     * A null language throws NullPointerException at the first getter call.
     */
    public LanguageDto(Language language) {
        this.code = language.getCode();
        this.title = language.getTitle();
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
