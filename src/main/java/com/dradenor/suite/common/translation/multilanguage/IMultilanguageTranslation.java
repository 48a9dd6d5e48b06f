/*
 * Pairs one translated text with its language and with the multilanguage string that owns it, with
 * validation constraints on the getters.
 */
package com.dradenor.suite.common.translation.multilanguage;

import com.dradenor.suite.common.translation.language.ILanguage;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public interface IMultilanguageTranslation<MS extends IMultilanguageString> extends Serializable {
    MS getMultilanguageString();

    void setMultilanguageString(MS multilanguageString);

    /**
     * Bean Validation rejects a translation longer than 4000 characters.
     */
    @Length(max = 4000)
    String getTranslation();

    void setTranslation(String translation);

    @NotNull
    ILanguage getLanguage();

    void setLanguage(ILanguage language);
}
