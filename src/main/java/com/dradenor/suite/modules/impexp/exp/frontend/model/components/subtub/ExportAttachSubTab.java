/*
 * Sets the Cancel toolbar button of the attachments box to hand control back to the export details
 * sub-tab. The Cancel button's click command puts this box into view mode and the first sub-tab of
 * the export form panel into edit mode, selects that sub-tab, and flags its model as changed. The
 * first sub-tab is looked up once, when the buttons are built, and the click command keeps using
 * that instance.
 */
package com.dradenor.suite.modules.impexp.exp.frontend.model.components.subtub;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.model.components.subtab.AttachmentsSubTab;
import com.dradenor.suite.modules.impexp.exp.frontend.model.mainframe.content.formpanel.modalpanel.ExportFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;

import java.util.List;

@Deprecated
public class ExportAttachSubTab extends AttachmentsSubTab {
    private static Logger log = Log.getLogger(ExportAttachSubTab.class);

    @Override
    protected List<IButton> createBoxButtons ()
    {
        // Starts from the inherited button list and only changes the Cancel button's command, so
        // every other button keeps its inherited behaviour.
        List<IButton> buttons = super.createBoxButtons();

        // Both casts assume the owning form panel is an ExportFormPanel whose first sub-tab is an
        // ExportSubTab; any other arrangement fails here with a ClassCastException, and an empty
        // sub-tab list makes get(0) throw.
        ExportFormPanel exportFormPanel = (ExportFormPanel)getFormPanel();
        final ExportSubTab exportSubTab = (ExportSubTab)exportFormPanel.getSubTabContainer().getSubTabs().get(0);

        for (IButton button : buttons) {
            // Every CancelToolbarButton in the list gets the same command; buttons of other types
            // are left as they are.
            if (button instanceof CancelToolbarButton) {
                final CancelToolbarButton cancelToolbarButton = (CancelToolbarButton) button;
                cancelToolbarButton.setOnClickCommand(new ICommand() {
                    @Override
                    public void execute() {
                        // This box is set to view mode before the export sub-tab is switched to
                        // edit mode and selected, so the user lands on the details tab ready to
                        // edit.
                        ExportAttachSubTab.this.setBoxMode(BoxMode.VIEW);
                        exportSubTab.setBoxMode(BoxMode.EDIT);
                        exportSubTab.getSubTabContainer().onClickSubTab(exportSubTab);
                        // Mark the export sub-tab's model as changed
                        exportSubTab.getControlContainer().setModelChanged(true);
                    }
                });
            }
        }

        return buttons;
    }

}
