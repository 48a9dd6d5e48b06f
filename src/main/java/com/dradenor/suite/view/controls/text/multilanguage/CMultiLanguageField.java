/*
 * Multilanguage control type whose translations are single-line fields.
 */
package com.dradenor.suite.view.controls.text.multilanguage;

import com.dradenor.suite.view.controls.text.multilanguage.base.CMultiLanguage;

public interface CMultiLanguageField extends CMultiLanguage {
}
