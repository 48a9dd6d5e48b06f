/*
 * Multilanguage control whose per-language inputs are single-line CTranslationFieldImpl text
 * boxes. The base class gets each input through createTranslationControl, and the constructor sets
 * a 1000-character maximum length. The class argument names the IMultilanguageString type the base
 * class handles.
 */
package com.dradenor.suite.view.controls.text.multilanguage;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.view.controls.text.multilanguage.base.CMultiLanguageImpl;

public class CMultiLanguageFieldImpl extends CMultiLanguageImpl<CTranslationField> implements CMultiLanguageField {

    public CMultiLanguageFieldImpl(final String wicketId, final Class<? extends IMultilanguageString> multilanguageStringClass) {
        super(wicketId, multilanguageStringClass);

        // Set after the base constructor has finished, so this limit replaces any limit the base
        // constructor set.
        this.setMaxLength(1000);
    }

    public CMultiLanguageFieldImpl(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        // Uses the default Wicket id "control".
        this("control", multilanguageStringClass);
    }

    @Override
    protected CTranslationField createTranslationControl() {
        // Factory hook called by the base class; returns a new single-line translation field on
        // every call.
        return new CTranslationFieldImpl();
    }
}
