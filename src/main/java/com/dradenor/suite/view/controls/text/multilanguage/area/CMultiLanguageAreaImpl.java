/*
 * Multilanguage control whose per-language inputs are multi-line CTranslationAreaImpl text areas,
 * supplied to the base class through createTranslationControl. Unlike the single-line field
 * variant, the constructor sets no maximum length. The class argument names the
 * IMultilanguageString type handled.
 */
package com.dradenor.suite.view.controls.text.multilanguage.area;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.view.controls.text.multilanguage.base.CMultiLanguageImpl;

public class CMultiLanguageAreaImpl extends CMultiLanguageImpl<CTranslationArea> implements CMultiLanguageArea {

    public CMultiLanguageAreaImpl(final String wicketId, final Class<? extends IMultilanguageString> multilanguageStringClass) {
        super(wicketId, multilanguageStringClass);
    }

    public CMultiLanguageAreaImpl(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        // Uses the default Wicket id "control".
        this("control", multilanguageStringClass);
    }

    @Override
    protected CTranslationArea createTranslationControl() {
        // Factory hook called by the base class; returns a new text area on every call.
        return new CTranslationAreaImpl();
    }
}
