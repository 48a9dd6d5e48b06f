/*
 * Tab whose title and icon come from an attached grid panel rather than the form-panel queue; with
 * no panel it shows an empty label and no icon. Selecting it refreshes the grid only when the grid
 * is flagged out of date. Closing it first unsubscribes the panel from the main frame's event
 * queue.
 */
package com.dradenor.suite.view.model.components.tab;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IMGridPanel;

public class GridTab extends Tab {

	private IMGridPanel  gridPanel;

	@Override
	public TranslatableLabel getTitle() {
		return gridPanel == null ? new TranslatableLabel() : gridPanel.getTitle();
	}

	@Override
	public IIcon getEntityIcon() {
		return gridPanel == null ? null : gridPanel.getEntityIcon();
	}

	public IMGridPanel getGridPanel() {
		return gridPanel;
	}

	public void setGridPanel(IMGridPanel gridPanel) {
		this.gridPanel = gridPanel;
	}

	@Override
	protected void onClick() {
		super.onClick();
	}

	@Override
	public void onSelect() {
		super.onSelect();
		// Assumes a grid panel is set; the flag is raised by TabContainer.markGridPanelOutOfDate.
		if (getGridPanel().isGridOutOfDate()) {
			getGridPanel().refresh();
		}
	}

	@Override
	public void close() {
		getTabContainer().getMainFrame().getEventQueue().unsubscribe(getGridPanel());
		super.close();
	}

}
