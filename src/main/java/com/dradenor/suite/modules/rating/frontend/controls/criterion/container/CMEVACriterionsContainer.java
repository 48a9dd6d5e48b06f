/*
 * Joins the generic criterion container with the combo container for CMEVACriterion. It adds a
 * chainable setter for the evaluator filtering actions, which CEVACriterionsContainerImpl shows as
 * its "rightActions" group.
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion.container;

import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.layout.combo.CMComboContainer;
import com.dradenor.suite.view.model.common.action.IAction;

import java.util.List;

public interface CMEVACriterionsContainer extends CEVACriterionsContainer<CMEVACriterion>, CMComboContainer<CMEVACriterion> {

    abstract public CMEVACriterionsContainer setEvaluatorsFilteringActions(List<IAction> evaluatorsFilteringActions);
}
