/*
 * Declares an editable control over a multilanguage string that also holds the list of languages
 * it offers and the one that is active; setters return the control for chaining.
 */
package com.dradenor.suite.view.controls.text.multilanguage.base;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public interface CMultiLanguage extends CEditable<IMultilanguageString> {

    CMultiLanguage setAvailableLanguages(List<Language> availableLanguages);

    List<Language> getAvailableLanguages();

    CMultiLanguage setActiveLanguage(Language activeLanguage);

    Language getActiveLanguage();
}
