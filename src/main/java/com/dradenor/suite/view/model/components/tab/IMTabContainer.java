/*
 * Model-level tab container. It keeps tabs in display order, tracks the selected tab, notifies tab
 * listeners, and can flag grid tabs as stale for an entity. Tabs can be found or removed by
 * reference, by index or by a Comparable.
 */
package com.dradenor.suite.view.model.components.tab;

import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.view.model.common.action.IMAction;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.List;

public interface IMTabContainer extends ITabContainer<IMTab> {
	
	IMTab getTab(int index);

	IMTabContainer addTab(IMTab newTab);

	IMTabContainer addTab(int index, IMTab newTab);

	boolean containsTab(IMTab tab);

	/**
	 * A tab matches when the Comparable's compareTo returns 0 for it.
	 */
	boolean containsTab(Comparable<IMTab> tabComparator);

	int indexOfTab(IMTab tab);

	int indexOfTab(Comparable<IMTab> tabComparator);

	IMTabContainer removeTab(IMTab tab);

	IMTabContainer removeTab(int removeTabIndex);

	IMTabContainer removeTab(Comparable<IMTab> tabComparator);

	void onClickTab(IMTab tab);

	void onCloseTab(IMTab tab);

	IMMainFrame getMainFrame();

	void setSelectedTab(IMTab tab);

	List<IMTab> getTabs();

	IMTab getSelectedTab();

	IMTab getLastTab();

	void registerTabListener(IMTabListener tabListener);

	void unregisterTabListener(IMTabListener tabListener);

	void markGridPanelOutOfDate(IEntity entity);
	
	void setVisible(boolean visible);

	void moveTab(IMTab tabToMove, int position);

	/**
	 * Controls whether closing a tab reselects the previously selected one.
	 */
	void setAutoSwitchToPreviousTabOnClose(boolean autoSwitchToPreviousTabOnClose);

	boolean isAutoSwitchToPreviousTabOnClose();
	
	IMAction getHomeTab();

}
