/*
 * Puts the translation-container contract on the transparent layout implementation and adds no
 * behaviour of its own. The constructor only forwards the Wicket id.
 */
package com.dradenor.suite.view.controls.text.multilanguage.base.container;

import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.multilanguage.base.CTranslation;

/**
 * Plain panel of translation controls.
 */
public class CTranslationControlsContainerImpl<TC extends CTranslation> extends CTransparentLayoutImpl<TC>
        implements CTranslationControlsContainer<TC> {

    public CTranslationControlsContainerImpl(String wicketId) {
        super(wicketId);
    }
}
