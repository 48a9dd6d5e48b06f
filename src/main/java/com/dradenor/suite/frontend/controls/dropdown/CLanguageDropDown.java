package com.dradenor.suite.frontend.controls.dropdown;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.view.controls.dropdown.CDropDown;

/**
 * Implementation:
 * {@link com.dradenor.suite.frontend.controls.dropdown.CLanguageDropDownImpl}
 *
 * This control is used to choose language
 */
public interface CLanguageDropDown extends CDropDown<Language> {
}
