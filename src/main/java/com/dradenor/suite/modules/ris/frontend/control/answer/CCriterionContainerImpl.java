/*
 * Combo container of criteria that adds two default actions, OPEN_ALL and COLLAPSE_ALL, each
 * labeled by a translation key; all other container behavior comes from CComboContainerImpl.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.layout.combo.CComboContainerImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;

import java.util.List;

/**
 * Basic implementation of {@link CCriterionContainer} with action "OPEN_ALL",
 * "COLLAPSE_ALL".
 * 
 */
public class CCriterionContainerImpl extends CComboContainerImpl<CMCriterion> implements CMCriterionContainer {

	@Override
	protected void initDefaultActionsList(List<IAction> actionsList) {
		// The actions are appended in this order, so expand-all comes before collapse-all in the
		// action list.
		actionsList.add(new Action("OPEN_ALL",
				new TranslatableLabel("ris.action.expandAll.title")));
		actionsList.add(new Action("COLLAPSE_ALL",
				new TranslatableLabel("ris.action.collapseAll.title")));
	}

}
