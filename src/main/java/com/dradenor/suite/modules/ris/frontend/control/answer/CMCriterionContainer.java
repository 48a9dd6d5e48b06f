/*
 * A criterion container that can also be used as a combo container of CMCriterion panels.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.view.controls.layout.combo.CMComboContainer;

public interface CMCriterionContainer extends
        CCriterionContainer<CMCriterion>,
        CMComboContainer<CMCriterion> {
}
