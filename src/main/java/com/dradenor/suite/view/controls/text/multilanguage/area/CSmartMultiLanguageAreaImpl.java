/*
 * Smart variant of the multilanguage area: CSmartMultiLanguageImpl supplies the behavior, and this
 * class provides multi-line CTranslationAreaImpl inputs through createTranslationControl. Unlike
 * the single-line field variant, the constructor sets no maximum length. The class argument names
 * the IMultilanguageString type handled.
 */
package com.dradenor.suite.view.controls.text.multilanguage.area;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.view.controls.text.multilanguage.base.CSmartMultiLanguageImpl;

public class CSmartMultiLanguageAreaImpl extends CSmartMultiLanguageImpl<CTranslationArea> implements CSmartMultiLanguageArea {

    public CSmartMultiLanguageAreaImpl(final String wicketId, final Class<? extends IMultilanguageString> multilanguageStringClass) {
        super(wicketId, multilanguageStringClass);
    }

    public CSmartMultiLanguageAreaImpl(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        // Uses the default Wicket id "control".
        this("control", multilanguageStringClass);
    }

    @Override
    protected CTranslationArea createTranslationControl() {
        // Returns a new text area on every call, so inputs are never shared between languages.
        return new CTranslationAreaImpl();
    }
}
