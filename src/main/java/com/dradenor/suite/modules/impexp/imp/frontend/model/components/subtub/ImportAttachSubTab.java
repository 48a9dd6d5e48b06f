/*
 * Deprecated attachment subtab for an import form that keeps the inherited box buttons and changes
 * only what Cancel does. On cancel, this tab returns to view mode and the form panel updates the
 * import object. The form's first subtab is then put in edit mode, selected and flagged as
 * changed.
 */
package com.dradenor.suite.modules.impexp.imp.frontend.model.components.subtub;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.model.components.subtab.AttachmentsSubTab;
import com.dradenor.suite.modules.impexp.imp.frontend.model.mainframe.content.formpanel.modalpanel.ImportFormPanel;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class ImportAttachSubTab extends AttachmentsSubTab
{
	private static Logger log = Log.getLogger(ImportAttachSubTab.class);
	@Autowired
	private ImpExpUtils impExpUtils;

	@Override
	protected List<IButton> createBoxButtons()
	{
		List<IButton> buttons = super.createBoxButtons();
		// Assumes the owning form panel is an ImportFormPanel; any other panel throws
		// ClassCastException here.
		ImportFormPanel importFormPanel = (ImportFormPanel)getFormPanel();
		// Resolved once, when the buttons are built: the first subtab must exist and be an
		// ImportSubTab, or this throws.
		final ImportSubTab importSubTab = (ImportSubTab)importFormPanel.getSubTabContainer().getSubTabs().get(0);
		// Every CancelToolbarButton among the inherited buttons gets the same replacement command;
		// other buttons are left as they are.
		for (IButton button : buttons) {
			if (button instanceof CancelToolbarButton) {
				((CancelToolbarButton)button).setOnClickCommand(new ICommand()
				{
					@Override
					public void execute()
					{
						setBoxMode(BoxMode.VIEW);
						importFormPanel.updateObjectBeforeSave(false, true);
						importSubTab.setBoxMode(BoxMode.EDIT);
						// Selects the import subtab through its container after switching it to
						// edit mode, so the user lands on that subtab already editable.
						importSubTab.getSubTabContainer().onClickSubTab(importSubTab);
						// Marks the import subtab's controls as changed after the switch.
						importSubTab.getControlContainer().setModelChanged(true);
					}
				});
			}
		}
		return buttons;
	}
}
