/*
 * Read side of a tab container: its tabs, current selection, unsaved-change query, visibility,
 * home action and bulk close.
 */
package com.dradenor.suite.view.model.components.tab;

import com.dradenor.suite.view.model.common.action.IAction;

import java.io.Serializable;
import java.util.List;

public interface ITabContainer<T extends ITab> extends Serializable {

	List<T> getTabs();
	
	T getSelectedTab();

	boolean closeAllTabs();
	
	List<T> getTabsWithUnsavedChanges();

	boolean isVisible();

	IAction getHomeTab();
	
}
