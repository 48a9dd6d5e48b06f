/*
 * Grid panel that lists exports and extends the standard toolbar. The New button is rewired to
 * open a prefilled Export with zero counters, the current user's account and matching create and
 * change dates. Export and Stop buttons act on the first selected row: each reloads the export by
 * id, asks the service whether the command is currently allowed, then either runs it and refreshes
 * the grid or shows a notification dialog.
 */
package com.dradenor.suite.modules.impexp.exp.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.impexp.exp.command.cmd.type.ExportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.services.IExportService;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ExportGridPanel extends NewBasicEntityGridPanel<Export> {

    private static Logger log = Log.getLogger(ExportGridPanel.class);

    
    @Autowired
    protected IExportService exportService;

    
    protected void initToolbarButtons() {
        super.initToolbarButtons();

        changeCommandForToolbarButton(NewToolbarButton.class, new ICommand() {

            @Override
            public void execute() {

                Export exp = new Export();
                // Counters start at zero instead of null.
                exp.setProcessedRecords(0L);
                exp.setTotalRecords(0L);
                // The cast assumes the current user is an InternalAccount; any other type throws
                // ClassCastException.
                exp.setAccount((InternalAccount) CurrentUser.get());
                exp.setCreateDate(new Date());
                // Change date and create date share the same Date instance.
                exp.setChangeDate(exp.getCreateDate());

                processNew(exp);
            }
        });

        // EXPORT
        ExportToolbarButton exportToolbarButton = new ExportToolbarButton(new ICommand() {
            public void execute() {
                // With no selection the click does nothing; with several selected rows, only the
                // first one is used.
                if (CollectionUtils.isNotEmpty(getGrid().getSelectedRows())) {
                    IMGridRow row = getGrid().getSelectedRows().get(0);
                    IdEntity obj = (IdEntity) row.getObject();
                    Long objectId = obj.getId();
                    // This check runs only when JVM assertions are enabled.
                    assert objectId != null;

                    // Reloaded through the service so that the command check sees the stored state
                    // rather than the row's object.
                    Export exp = exportService.find(objectId);
                    List<ImpExpCommandType> availableCommands = exportService.getAllPossibleCommands(exp);

                    // A null command list is treated the same as a list without EXPORT.
                    if (availableCommands != null && availableCommands.contains(ExportCommandTypeUtil.cmdTypeFromName("EXPORT"))) {
                        exportService.export(exp);
                        // The refresh lets the grid show the export's changed state.
                        processRefresh();
                    }
                    else {
                        NotificationDialog errorMessageDialog = new NotificationDialog(new TranslatableLabel("exception.exp.toolbar.export.not.allowed", true));
                        getMainFrame().showModalDialog(errorMessageDialog);
                    }
                }
            }
        });
        // Export is placed right after New; the Stop button below is anchored on this button's
        // class, so this addition must come first.
        addToolbarButtonAfter(exportToolbarButton, NewToolbarButton.class);

        // STOP EXPORT
        StopExportToolbarButton stopExportToolbarButton = new StopExportToolbarButton(new ICommand() {
            public void execute() {
                if (CollectionUtils.isNotEmpty(getGrid().getSelectedRows())) {
                    IMGridRow row = getGrid().getSelectedRows().get(0);
                    IdEntity obj = (IdEntity) row.getObject();
                    Long objectId = obj.getId();
                    assert objectId != null;

                    Export exp = exportService.find(objectId);
                    List<ImpExpCommandType> availableCommands = exportService.getAllPossibleCommands(exp);

                    // A null command list is treated the same as a list without STOP.
                    if (availableCommands != null && availableCommands.contains(ExportCommandTypeUtil.cmdTypeFromName("STOP"))) {
                        exportService.stop(exp);
                        processRefresh();
                    }
                    else {
                        NotificationDialog errorMessageDialog = new NotificationDialog(new TranslatableLabel("exception.exp.toolbar.stop.not.allowed", true));
                        getMainFrame().showModalDialog(errorMessageDialog);
                    }
                }
            }
        });
        addToolbarButtonAfter(stopExportToolbarButton, ExportToolbarButton.class);
    }

    /**
     * The title passed to the superclass is a label key, and the second argument is null.
     */
    public class ExportToolbarButton extends AbstractToolbarButton {
        public ExportToolbarButton(String title, ICommand onClickCommand) {
            super(title, null, onClickCommand);
        }

        public ExportToolbarButton(ICommand onClickCommand) {
            this("toolbar.button.export.export", onClickCommand);
        }
    }

    /**
     * Same shape as ExportToolbarButton, but with the stop label key.
     */
    private static class StopExportToolbarButton extends AbstractToolbarButton {
        public StopExportToolbarButton(String title, ICommand onClickCommand) {
            super(title, null, onClickCommand);
        }

        public StopExportToolbarButton(ICommand onClickCommand) {
            this("toolbar.button.export.stop", onClickCommand);
        }
    }
}
