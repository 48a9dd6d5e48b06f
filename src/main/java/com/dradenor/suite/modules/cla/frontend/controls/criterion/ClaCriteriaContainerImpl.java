/*
 * Combo container for criteria that adds expand-all and collapse-all actions to the default action
 * list.
 */
package com.dradenor.suite.modules.cla.frontend.controls.criterion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.combo.CComboContainerImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;

import java.util.List;

/**
 * The combo container for criteria with expand all and collapse all actions
 *
 */
public class ClaCriteriaContainerImpl extends CComboContainerImpl<CMControl> {
	@Override
	protected void initDefaultActionsList(List<IAction> actionsList) {
            // Action ids OPEN_ALL and COLLAPSE_ALL are paired with translation keys for their
            // titles. They are appended in that order after whatever the list already holds.
            actionsList.add(new Action("OPEN_ALL", new TranslatableLabel("cla.action.expandAll.title")));
            actionsList.add(new Action("COLLAPSE_ALL", new TranslatableLabel("cla.action.collapseAll.title")));
	}
}
