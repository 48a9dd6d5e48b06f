/*
 * Keeps the open tabs in display order alongside a separate selection history in which the most
 * recently selected tab is last. addTab and onClickTab put tabs at the end of that history,
 * removeTab drops them, and onCloseTab uses the last remaining entry to choose the next selection.
 * Every setSelectedTab call notifies all registered listeners, even when the selection did not
 * change. The home action selects no tab. Grid tabs for an entity hierarchy can be flagged so they
 * refresh on their next selection.
 */
package com.dradenor.suite.view.model.components.tab;

import com.google.common.collect.Iterables;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IMAction;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.InstanceofPredicate;

public class TabContainer implements IMTabContainer {

	private boolean visible;

	private List<IMTab> tabs;

	/**
	 * addTab appends, onClickTab moves a tab to the end, removeTab drops it; setSelectedTab alone
	 * leaves this list as it is.
	 */
	private List<IMTab> sequenceSelectedTabs;

	/**
	 * Null means no tab is selected, which is when the home action reports itself selected.
	 */
	private IMTab selectedTab;

	private IMMainFrame mainFrame;

	/**
	 * A set, so registering the same listener twice has no effect, and notification order is not
	 * defined.
	 */
	private Set<IMTabListener> tabListeners = new HashSet<IMTabListener>();

	private boolean autoSwitchToPreviousTabOnClose = true;

	private IMAction homeTab;

	/**
	 * Creates an instance of {@link TabContainer}.
	 * 
	 * @param mainFrame
	 */
	public TabContainer(IMMainFrame mainFrame) {

		super();

		this.tabs = new ArrayList<IMTab>();
		this.sequenceSelectedTabs = new ArrayList<IMTab>();

		this.mainFrame = mainFrame;

		this.setVisible(true);
		
		this.homeTab = createHomeTab(mainFrame);
	}

	protected IMAction createHomeTab(IMMainFrame mainFrame) {
		
		return new Action(UUID.randomUUID().toString(),
			new TranslatableLabel("mainMenu.myDradenor"),
			new ICommand() {

				@Override
				public void execute() {
					
					// Clearing the selection still notifies listeners, with null.
					TabContainer.this.setSelectedTab(null);
				}
			}) {

				@Override
				public boolean isSelected() {
					
					// The home action therefore shows as selected exactly when no tab is.
					if (TabContainer.this.getSelectedTab() == null) {
						return true;
					} else {
						return false;
					}
				}
			
		};
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#getMainFrame()
	 */
	@Override
	public IMMainFrame getMainFrame() {

		return mainFrame;
	}

	public void setMainFrame(IMMainFrame mainFrame) {

		this.mainFrame = mainFrame;
	}

	/**
	 * 
	 * @see com.dradenor.suite.view.model.components.tab.ITabContainer#getTabs()
	 */
	@Override
	public List<IMTab> getTabs() {
		return tabs;
	}

	/**
	 * Returns a list of child selected tabs in a sequence of {@link Tab} selection event.
	 */
	public List<IMTab> getSequenceSelectedTabs() {

		return this.sequenceSelectedTabs;
	}

	/**
	 * @return the selectedTab
	 */
	@Override
	public IMTab getSelectedTab() {
		return selectedTab;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#getLastTab()
	 */
	@Override
	public IMTab getLastTab() {

		// Last in display order, not the most recently selected; null when there are no tabs.
		if (CollectionUtils.isNotEmpty(tabs)) {
			return Iterables.getLast(tabs);
		}

		return null;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#getTab(int)
	 */
	@Override
	public IMTab getTab(final int index) {

		return tabs.get(index);
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#addTab(com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public IMTabContainer addTab(final IMTab newTab) {

		return addTab(-1, newTab);
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#addTab(int,
	 *      com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public IMTabContainer addTab(final int index, final IMTab newTab) {
		assert newTab != null;

		if (tabs.contains(newTab)) {
			throw new IllegalStateException("tab has been already contained in TabContainer.");
		}

		// Only indexes 0..size-1 insert in place; -1, size or anything larger appends, so with
		// three tabs addTab(5, t) puts t fourth.
		if (index >= 0 && index <= tabs.size() - 1) {

			tabs.add(index, newTab);

		} else {

			tabs.add(newTab);
		}

		sequenceSelectedTabs.add(newTab);

		// The container is attached before selecting, so onSelect and the listeners see a tab
		// whose getTabContainer works.
		newTab.setTabContainer(this);

		setSelectedTab(newTab);

		return this;
	}
	
	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#moveTab(com.dradenor.suite.view.model.components.tab.IMTab, int)
	 */
	@Override
	public void moveTab(IMTab tabToMove, int position) {
		assert tabToMove != null;

		if (!tabs.contains(tabToMove)) {
			throw new IllegalStateException("unknown tab cannot be moved within TabContainer");
		}
		
		// Removing first means the range check uses the shortened list: moving A in [A,B,C] to
		// position 2 appends it, giving [B,C,A], while position 1 gives [B,A,C]. Selection and
		// history are untouched.
		tabs.remove(tabToMove);
		
		if (position >= 0 && position <= tabs.size() - 1) {

			tabs.add(position, tabToMove);

		} else {

			tabs.add(tabToMove);
		}
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#containsTab(com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public boolean containsTab(final IMTab tab) {
		return tabs.contains(tab);
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#containsTab(java.lang.Comparable)
	 */
	@Override
	public boolean containsTab(final Comparable<IMTab> comparable) {
		assert comparable != null;
		IMTab curTab;

		for (Iterator<IMTab> iterator = tabs.iterator(); iterator.hasNext();) {
			curTab = iterator.next();
			// The first tab whose compareTo returns 0 counts as the match; indexOfTab and
			// removeTab use the same rule.
			if (comparable.compareTo(curTab) == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#indexOfTab(com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public int indexOfTab(final IMTab tab) {
		return tabs.indexOf(tab);
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#indexOfTab(java.lang.Comparable)
	 */
	@Override
	public int indexOfTab(final Comparable<IMTab> comparable) {

		assert comparable != null;

		IMTab curTab;
		for (int index = 0; index < tabs.size(); index++) {

			curTab = tabs.get(index);
			if (comparable.compareTo(curTab) == 0) {
				return index;
			}
		}

		// Returns -1 when no tab matches, as List.indexOf does.
		return -1;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#removeTab(com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public IMTabContainer removeTab(final IMTab tab) {
		assert tab != null;

		// Selection is left untouched here; onCloseTab chooses a new one after removal.
		if (tabs.contains(tab)) {
			tabs.remove(tab);
			sequenceSelectedTabs.remove(tab);
		}

		return this;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#removeTab(int)
	 */
	@Override
	public IMTabContainer removeTab(final int removeTabIndex) {
		// An out-of-range index throws from List.get rather than returning this.
		IMTab extractingTab = tabs.get(removeTabIndex);

		return extractingTab != null ? removeTab(extractingTab) : this;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#removeTab(java.lang.Comparable)
	 */
	@Override
	public IMTabContainer removeTab(final Comparable<IMTab> tabComparator) {
		assert tabComparator != null;

		IMTab curTab;
		for (int index = 0; index < tabs.size(); index++) {

			curTab = tabs.get(index);

			if (tabComparator.compareTo(curTab) == 0) {
				return removeTab(curTab);
			}
		}

		return this;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.ITabContainer#closeAllTabs()
	 */
	@Override
	public boolean closeAllTabs() {

		IMTab currentTab;

		// Two passes: the first closes every tab with no changed form panel, then, if changed tabs
		// remain, only the first of them is closed and false is reported.
		for (int i = 0; i < tabs.size(); i++) {

			currentTab = tabs.get(i);

			if (!isTabChanged(currentTab)) {
				// closing removes the tab from the list, so stay at the same index
				currentTab.close();
				i--;
			}
		}

		// For tabs [A,B*,C] with B changed: A closes and the index stays 0, B is skipped, C
		// closes, leaving [B]; B is then closed and the result is false.
		if (tabs.size() > 0) {

			currentTab = tabs.get(0);
			currentTab.close();

			return false;
		}

		return true;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.ITabContainer#getTabsWithUnsavedChanges()
	 */
	@Override
	public List<IMTab> getTabsWithUnsavedChanges() {
		// Collected in display order.
		ArrayList<IMTab> rez = new ArrayList<IMTab>();
		IMTab currentTab;

		for (int i = 0; i < tabs.size(); i++) {
			currentTab = tabs.get(i);

			if (isTabChanged(currentTab)) {
				rez.add(currentTab);
			}
		}

		return rez;
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#onClickTab(com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public void onClickTab(final IMTab tab) {
		assert tab != null;

		// Removing first keeps the tab only once in the history; re-adding it at the end marks it
		// as the most recent.
		if (sequenceSelectedTabs.contains(tab)) {

			sequenceSelectedTabs.remove(tab);
		}

		sequenceSelectedTabs.add(tab);

		setSelectedTab(tab);
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#onCloseTab(com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public void onCloseTab(final IMTab tab) {

		removeTab(tab);

		// With auto-switch off, or no history left, the selection is cleared.
		if (autoSwitchToPreviousTabOnClose && !sequenceSelectedTabs.isEmpty()) {

			// check that we do not come back to the same panel which is active already
			if (!sequenceSelectedTabs.get(sequenceSelectedTabs.size() - 1).equals(getSelectedTab())) {

				// With history [A,B,C] and C selected, closing C leaves [A,B], so B is selected;
				// closing A instead leaves [B,C], whose last entry C is already selected, so
				// nothing changes.
				setSelectedTab(sequenceSelectedTabs.get(sequenceSelectedTabs.size() - 1));

				// activate form panel as it does not activated automatically when
				// setSelected called
				if (selectedTab != null) {

					IMFormPanel panel = selectedTab.getFormPanels().peek();
					if (panel != null) {
						panel.processActivate();
					}
				}
			}

		} else {

			setSelectedTab(null);
		}
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#setSelectedTab(com.dradenor.suite.view.model.components.tab.IMTab)
	 */
	@Override
	public void setSelectedTab(IMTab tab) {

		// A null tab clears the selection; a tab not in the list leaves the selection unchanged,
		// yet listeners are notified in every case with the current selectedTab.
		if (tab == null) {

			this.selectedTab = null;
		}

		if (tabs.contains(tab)) {

			this.selectedTab = tab;

			// onSelect runs only for tabs in the list, and before the listeners are notified, so
			// GridTab can refresh first.
			if (selectedTab != null) {

				selectedTab.onSelect();
			}
		}

		notifyTabListeners(new ITabListenerCommand() {

			@Override
			public void execute(IMTabListener listener) {
				
				listener.onSelectTab(selectedTab);
			}

		});
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#registerTabListener(com.dradenor.suite.view.model.components.tab.IMTabListener)
	 */
	@Override
	public void registerTabListener(IMTabListener tabListener) {
		assert tabListener != null;

		this.tabListeners.add(tabListener);
	}

	/**
	 * @see com.dradenor.suite.view.model.components.tab.IMTabContainer#unregisterTabListener(com.dradenor.suite.view.model.components.tab.IMTabListener)
	 */
	@Override
	public void unregisterTabListener(IMTabListener tabListener) {
		assert tabListener != null;

		this.tabListeners.remove(tabListener);
	}

	/**
	 * Subclasses can pass any ITabListenerCommand to reach every registered listener.
	 */
	protected void notifyTabListeners(ITabListenerCommand tabListenerCommand) {
		assert tabListenerCommand != null;

		for (IMTabListener curTabListener : this.tabListeners) {

			tabListenerCommand.execute(curTabListener);
		}
	}

	private boolean isTabChanged(IMTab tab) {

		// A tab counts as changed if any form panel in its queue reports isChanged, not only the
		// active one.
		for (IMFormPanel formPanel : tab.getFormPanels()) {

			if (formPanel.isChanged()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Callback that notifyTabListeners applies to each listener.
	 */
	protected interface ITabListenerCommand {
		public void execute(IMTabListener tabListener);
	}

	@Override
	public void markGridPanelOutOfDate(IEntity entity) {

		// Only flags the panels; each refreshes when its GridTab is next selected.
		Collection<GridTab> gridTabs = getGridTabsForEntity(entity);
		for (GridTab gridTab : gridTabs) {
			gridTab.getGridPanel().setGridOutOfDate();
		}

	}

	private Collection<GridTab> getGridTabsForEntity(IEntity entity) {

		Collection<GridTab> result = new ArrayList<GridTab>();
		try {
			@SuppressWarnings("unchecked")
			Collection<GridTab> gridTabs = CollectionUtils.select(this.tabs, new InstanceofPredicate(GridTab.class));
			if (!gridTabs.isEmpty()) {
				// Matching uses the root of the entity's parent chain: a grid tab qualifies when
				// the class its panel reports for the entity's name is that root's entity class or
				// a subclass of it.
				IEntity ancestor = getOldestAncestor(entity);
				for (GridTab gridTab : gridTabs) {
					if (gridTab.getGridPanel() != null && gridTab.getGridPanel().getDomainObjectTypeClass(entity.getName()) != null && ancestor.getEntityClass().isAssignableFrom(gridTab.getGridPanel().getDomainObjectTypeClass(entity.getName()))) {
						result.add(gridTab);
					}
				}
				return result;
			}
		} catch (UnsupportedOperationException e) {

		}
		// Reached with an empty result when there are no grid tabs, or after an
		// UnsupportedOperationException, returning the tabs collected before it was thrown.
		return result;
	}

	@Override
	public void setAutoSwitchToPreviousTabOnClose(boolean autoSwitchToPreviousTabOnClose) {

		this.autoSwitchToPreviousTabOnClose = autoSwitchToPreviousTabOnClose;
	}

	@Override
	public boolean isAutoSwitchToPreviousTabOnClose() {

		return autoSwitchToPreviousTabOnClose;
	}

	private IEntity getOldestAncestor(IEntity iEntity) {

		// Follows getParent recursively to an entity without a parent; C with parent B, whose
		// parent is A, returns A.
		if (iEntity.getParent() == null) {
			return iEntity;
		}
		return getOldestAncestor(iEntity.getParent());

	}

	@Override
	public void setVisible(boolean visible) {
		// Only stores the flag; within this class it is read only by isVisible.
		this.visible = visible;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public IMAction getHomeTab() {
		
		return homeTab;
	}
	
}
