/*
 * Marks an editable multilanguage-string control that picks its own languages; it declares no
 * members.
 */
package com.dradenor.suite.view.controls.text.multilanguage.base;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.view.controls.base.editable.CEditable;

public interface CSmartMultiLanguage extends CEditable<IMultilanguageString> {

}
