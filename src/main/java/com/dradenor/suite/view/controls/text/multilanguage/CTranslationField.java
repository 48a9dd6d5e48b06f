/*
 * Single-line text field holding one translation, with its language and a primary flag.
 */
package com.dradenor.suite.view.controls.text.multilanguage;

import com.dradenor.suite.view.controls.text.base.CBaseTextField;
import com.dradenor.suite.view.controls.text.multilanguage.base.CTranslation;

public interface CTranslationField extends CTranslation, CBaseTextField<String> {
}
