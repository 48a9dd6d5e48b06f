/*
 * Smart variant of the multilanguage field: CSmartMultiLanguageImpl supplies the behavior, and
 * this class only provides the single-line CTranslationFieldImpl inputs through
 * createTranslationControl. The constructor sets a 1000-character maximum length. The class
 * argument names the IMultilanguageString type the base class handles.
 */
package com.dradenor.suite.view.controls.text.multilanguage;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.view.controls.text.multilanguage.base.CSmartMultiLanguageImpl;

public class CSmartMultiLanguageFieldImpl extends CSmartMultiLanguageImpl<CTranslationField> implements CSmartMultiLanguageField {

    public CSmartMultiLanguageFieldImpl(final String wicketId, final Class<? extends IMultilanguageString> multilanguageStringClass) {
        super(wicketId, multilanguageStringClass);

        // Applied once the base constructor has finished, so it replaces any limit the base set.
        this.setMaxLength(1000);
    }

    public CSmartMultiLanguageFieldImpl(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        // Uses the default Wicket id "control".
        this("control", multilanguageStringClass);
    }

    @Override
    protected CTranslationField createTranslationControl() {
        // Returns a new field on every call, so inputs are never shared between languages.
        return new CTranslationFieldImpl();
    }
}
