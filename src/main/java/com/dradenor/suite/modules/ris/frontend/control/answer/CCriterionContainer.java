package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.view.controls.layout.combo.CComboContainer;

/**
 * <code>CCriterionContainer</code> container for <code>CCriterion</code>s. This
 * container has context menu items like expand all, collapse all expandable
 * <code>CCriterion</code>s.
 * 
 */
public interface CCriterionContainer<C extends CCriterion> extends CComboContainer<C> {

}
