/*
 * Backs the grid of imports with a customised toolbar: the inherited NEW button is rewired to
 * build a prefilled manual import, and four buttons are added after it for check, import, check
 * and import, and stop. Each added button works the same way on the first selected row. It reloads
 * that import by id through the import service and asks the service which commands are currently
 * possible. It runs its action only if its named command is in that list, then refreshes the grid,
 * and otherwise shows a translated notification. Check and check-and-import both move the import
 * to the check queue and differ only in the runCheckAndStoreAfterUpload setting.
 */
package com.dradenor.suite.modules.impexp.imp.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.config.ImportSettings;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.services.IImportService;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ImportGridPanel extends NewBasicEntityGridPanel<Import> {

    private final Logger logger = Log.getLogger(getClass());

    /**
     * Used by all four added button commands to reload the selected import, list its allowed
     * commands and carry out the action; the NEW command does not use it.
     */
    @Autowired
    protected IImportService importService;

    @Override
    protected void initToolbarButtons() {
        // The inherited buttons are set up first, because the calls below find NEW by its class to
        // replace its command and place the new buttons relative to it.
        super.initToolbarButtons();

        // change NEW button onClickCommand to prefill settings, counters, account and dates of a manual import
        changeCommandForToolbarButton(NewToolbarButton.class, new ICommand() {
            @Override
            public void execute() {
                // A new manual import starts with empty settings, zero processed and total
                // records, and the current user as account; the cast fails with ClassCastException
                // if the current user is not an InternalAccount.
                Import impEntity = new Import();
                impEntity.setImportSettings(new ImportSettings());
                impEntity.setManualFlag(true);
                impEntity.setProcessedRecords(0L);
                impEntity.setTotalRecords(0L);
                impEntity.setAccount((InternalAccount)CurrentUser.get());
                impEntity.setCreateDate(new Date());
                // The change date reuses the same Date object as the create date, so a fresh
                // entity has identical create and change timestamps.
                impEntity.setChangeDate(impEntity.getCreateDate());
                processNew(impEntity);
            }
        });

        // add additional check button
        CheckToolbarButton checkToolbarButton = new CheckToolbarButton(new ICommand() {
            @Override
            public void execute() {
                // Only the first selected row is acted on, even with several selected; with
                // nothing selected the click does nothing.
                if (CollectionUtils.isNotEmpty(getGrid().getSelectedRows())) {
                    IMGridRow selectedRow = getGrid().getSelectedRows().get(0);
                    // The row object is assumed to be an IdEntity, and only its id is kept; the
                    // import is fetched again so the command check and the action both use the
                    // entity the service returns.
                    IdEntity idEntity = (IdEntity) selectedRow.getObject();
                    Long importId = idEntity.getId();
                    // The assert only runs when assertions are enabled; otherwise a null id is
                    // passed straight to find.
                    assert(importId != null);
                    Import importFile = importService.find(importId);
                    List<ImpExpCommandType> impExpCommandTypes = importService.getAllPossibleCommands(importFile);
                    // The service decides which commands the import's current state allows; a null
                    // list counts as not allowed, so the dialog is shown.
                    if (impExpCommandTypes != null && impExpCommandTypes.contains(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE"))) {
                        // The flag is set on the loaded entity before the queue move so that the
                        // service receives it; false means the import stops after the check and is
                        // not stored.
                        importFile.getImportSettings().setRunCheckAndStoreAfterUpload(false);
                        importService.moveToCheckQueue(importFile);
                        // The grid is refreshed so the changed state of the import is shown.
                        processRefresh();
                    } else {
                        // Each button has its own message key, so the user sees which action was
                        // refused.
                        NotificationDialog errorMessageDialog = new NotificationDialog(new TranslatableLabel("exception.imp.toolbar.check.not.allowed", true));
                        getMainFrame().showModalDialog(errorMessageDialog);
                    }

                }
            }
        });
        addToolbarButtonAfter(checkToolbarButton, NewToolbarButton.class);

        // add additional import button
        ImportToolbarButton importToolbarButton = new ImportToolbarButton(new ICommand() {
            @Override
            public void execute() {
                if (CollectionUtils.isNotEmpty(getGrid().getSelectedRows())) {
                    IMGridRow selectedRow = getGrid().getSelectedRows().get(0);
                    IdEntity idEntity = (IdEntity) selectedRow.getObject();
                    Long importId = idEntity.getId();
                    assert(importId != null);
                    Import importFile = importService.find(importId);
                    List<ImpExpCommandType> impExpCommandTypes = importService.getAllPossibleCommands(importFile);
                    // The import button needs MOVE_TO_STORE_QUEUE rather than the check-queue
                    // command, and it leaves the import settings unchanged.
                    if (impExpCommandTypes != null && impExpCommandTypes.contains(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_STORE_QUEUE"))) {
                        importService.moveToStoreQueue(importFile);
                        processRefresh();
                    } else {
                        NotificationDialog errorMessageDialog = new NotificationDialog(new TranslatableLabel("exception.imp.toolbar.import.not.allowed", true));
                        getMainFrame().showModalDialog(errorMessageDialog);
                    }

                }
            }
        });
        addToolbarButtonAfter(importToolbarButton, CheckToolbarButton.class);

        // add check and import button
        CheckAndImportToolbarButton checkAndImportToolbarButton = new CheckAndImportToolbarButton(new ICommand() {
            @Override
            public void execute() {
                if (CollectionUtils.isNotEmpty(getGrid().getSelectedRows())) {
                    IMGridRow selectedRow = getGrid().getSelectedRows().get(0);
                    IdEntity idEntity = (IdEntity) selectedRow.getObject();
                    Long importId = idEntity.getId();
                    assert(importId != null);
                    Import importFile = importService.find(importId);
                    List<ImpExpCommandType> impExpCommandTypes = importService.getAllPossibleCommands(importFile);
                    if (impExpCommandTypes != null && impExpCommandTypes.contains(ImportCommandTypeUtil.cmdTypeFromName("MOVE_TO_CHECK_QUEUE"))) {
                        // Same path as the check button except that this flag is true, which asks
                        // for a check followed by storing after the upload.
                        importFile.getImportSettings().setRunCheckAndStoreAfterUpload(true);
                        importService.moveToCheckQueue(importFile);
                        processRefresh();
                    } else {
                        NotificationDialog errorMessageDialog = new NotificationDialog(new TranslatableLabel("exception.imp.toolbar.check.and.import.not.allowed", true));
                        getMainFrame().showModalDialog(errorMessageDialog);
                    }

                }
            }
        });
        addToolbarButtonAfter(checkAndImportToolbarButton, ImportToolbarButton.class);

        // add stop button
        StopImportToolbarButton stopImportToolbarButton = new StopImportToolbarButton(new ICommand() {
            @Override
            public void execute() {
                if (CollectionUtils.isNotEmpty(getGrid().getSelectedRows())) {
                    IMGridRow selectedRow = getGrid().getSelectedRows().get(0);
                    IdEntity idEntity = (IdEntity) selectedRow.getObject();
                    Long importId = idEntity.getId();
                    assert(importId != null);
                    Import importFile = importService.find(importId);
                    List<ImpExpCommandType> impExpCommandTypes = importService.getAllPossibleCommands(importFile);
                    // Stop is offered only when the service lists STOP for the import's current
                    // state.
                    if (impExpCommandTypes != null && impExpCommandTypes.contains(ImportCommandTypeUtil.cmdTypeFromName("STOP"))) {
                        importService.stop(importFile);
                        processRefresh();
                    } else {
                        NotificationDialog errorMessageDialog = new NotificationDialog(new TranslatableLabel("exception.imp.toolbar.stop.not.allowed", true));
                        getMainFrame().showModalDialog(errorMessageDialog);
                    }
                }
            }
        });
        // Each button is placed after the previous one, so the toolbar order is NEW, check,
        // import, check and import, then stop.
        addToolbarButtonAfter(stopImportToolbarButton, CheckAndImportToolbarButton.class);
    }

    private class CheckToolbarButton extends AbstractToolbarButton {

        /**
         * The title is passed on as a label key, and the second argument of the base constructor
         * is always null.
         */
        public CheckToolbarButton(String title, ICommand onClickCommand) {
            super(title, null, onClickCommand);
        }

        /**
         * Supplies the fixed label key for the check button.
         */
        public CheckToolbarButton(ICommand onClickCommand) {
            this("toolbar.button.import.check", onClickCommand);
        }

    }

    private class ImportToolbarButton extends AbstractToolbarButton {

        /**
         * Same shape as the check button: the title is a label key and the second base argument is
         * null.
         */
        public ImportToolbarButton(String title, ICommand onClickCommand) {
            super(title, null, onClickCommand);
        }

        /**
         * Supplies the fixed label key for the import button.
         */
        public ImportToolbarButton(ICommand onClickCommand) {
            this("toolbar.button.import.import", onClickCommand);
        }

    }

    private class CheckAndImportToolbarButton extends AbstractToolbarButton {

        public CheckAndImportToolbarButton(String title, ICommand onClickCommand) {
            super(title, null, onClickCommand);
        }

        /**
         * Supplies the fixed label key for the check and import button.
         */
        public CheckAndImportToolbarButton(ICommand onClickCommand) {
            this("toolbar.button.import.check.and.import", onClickCommand);
        }

    }

    /**
     * Unlike the other three buttons this one is a static nested class; none of them use the grid
     * panel's instance state.
     */
    private static class StopImportToolbarButton extends AbstractToolbarButton {
        public StopImportToolbarButton(String title, ICommand onClickCommand) {
            super(title, null, onClickCommand);
        }

        /**
         * Supplies the fixed label key for the stop button.
         */
        public StopImportToolbarButton(ICommand onClickCommand) {
            this("toolbar.button.import.stop", onClickCommand);
        }
    }
}
