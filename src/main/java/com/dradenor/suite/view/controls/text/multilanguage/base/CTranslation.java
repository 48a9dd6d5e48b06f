/*
 * Declares an editable control for one language's translation string, with a primary flag that the
 * multilanguage control sets for the mandatory language.
 */
package com.dradenor.suite.view.controls.text.multilanguage.base;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.view.controls.base.editable.CEditable;

public interface CTranslation extends CEditable<String> {

    Language getLanguage();

    CTranslation setLanguage(Language language);

    boolean isPrimary();

    CTranslation setPrimary(boolean primary);
}
