/*
 * Filter item settings: whether null may be selected, plus the value-change action.
 */
package com.dradenor.suite.modules.hardfact.utils;

import com.dradenor.suite.view.model.common.action.IAction;

public interface IExtAvailableValuesFilterItem {

	boolean isAllowedNullSelection();

	IAction getOnValueChangedAction();
}
