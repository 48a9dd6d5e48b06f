package com.dradenor.suite.view.controls.text.multilanguage.base.container;

import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.text.multilanguage.base.CTranslation;

/**
 * Holds the per-language translation controls of a multi-language control.
 */
public interface CTranslationControlsContainer<TC extends CTranslation> extends CMAutoControlsContainer<TC> {
}
