/*
 * Multilanguage control type whose translations are multi-line text areas.
 */
package com.dradenor.suite.view.controls.text.multilanguage.area;

import com.dradenor.suite.view.controls.text.multilanguage.base.CMultiLanguage;

public interface CMultiLanguageArea extends CMultiLanguage {
}
