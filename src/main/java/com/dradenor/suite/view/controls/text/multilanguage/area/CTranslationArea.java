/*
 * Multi-line text area holding one translation, with its language and a primary flag.
 */
package com.dradenor.suite.view.controls.text.multilanguage.area;

import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.multilanguage.base.CTranslation;

public interface CTranslationArea extends CTranslation, CTextArea<String> {
}
