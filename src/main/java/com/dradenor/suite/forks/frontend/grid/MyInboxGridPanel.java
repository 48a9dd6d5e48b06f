/*
 * Grid panel for the inbox that adds a mark-as-read button next to the Open button. The button
 * flags each selected item as read and then refreshes the grid.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.forks.obj.InboxEventLogItem;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.OpenToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ReleaseToolbarButton;

public class MyInboxGridPanel extends NewDomainObjectGridPanel {

	@Override
	protected void initToolbarButtons() {
		super.initToolbarButtons();
		// This is placed after the Open button, so super must have added the default buttons
		// first.
		addToolbarButtonAfter(new ReleaseToolbarButton("event.myinbox.markAsRead", new ICommand() {
			
			@Override
			public void execute() {
				// With no rows selected, the command does nothing and skips the refresh.
				if(MyInboxGridPanel.this.getGrid().getSelectedRows().size() > 0) {
					for (IMGridRow row : MyInboxGridPanel.this.getGrid().getSelectedRows()) {
						((InboxEventLogItem)row.getObject()).setRead(true);
					}
					MyInboxGridPanel.this.refresh();
				}
			}
		}), OpenToolbarButton.class);
	}
	

}
