/*
 * Maps a view-model dialog to the Wicket component that renders it. createDialogComponent tests
 * the dialog's runtime type against a fixed chain of interfaces and classes, then builds the
 * matching W-dialog under the given wicket id. Types with no dedicated component fall back to the
 * generic WModalDialog.
 */
package com.dradenor.suite.view.wicket.mainframe.content.modal.factory;

import com.dradenor.suite.view.model.components.grid.gridsettings.dialog.IGridSettingsDialog;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.ModalPanelDialog;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.dialog.SelectionDialog;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings.dialog.INewFilterSettingsDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.IInputDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.longrunningoperation.ITrackLongRunningOperationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.IMessageDialog;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WErrorMessageModalDialog;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog.IErrorMessageDialog;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.dialog.WModalPanelDialog;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.dialog.WSelectionDialog;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;
import com.dradenor.suite.view.wicket.mainframe.content.modal.longrunningoperation.WTrackLongRunningOperationDialog;
import com.dradenor.suite.view.wicket.mainframe.content.modal.message.WMessageDialog;
import com.dradenor.suite.view.wicket.mainframe.content.modal.settings.WSettingsDialog;

import java.io.Serializable;

public class WDialogFactory implements Serializable {

    /**
     * The checks run top to bottom and the first match wins. A dialog that implements several of
     * these types, for example both IErrorMessageDialog and IMessageDialog, gets the error
     * component, so reordering the branches changes which component appears. A null dialog matches
     * no instanceof test and reaches the generic fallback.
     */
    public static WModalDialog createDialogComponent(final String wicketId, final IModalDialog modalDialog) {
        if (modalDialog instanceof IErrorMessageDialog) {
            return new WErrorMessageModalDialog(wicketId, (IErrorMessageDialog) modalDialog);
        } else if (modalDialog instanceof ITrackLongRunningOperationDialog) {
            return new WTrackLongRunningOperationDialog(wicketId, (ITrackLongRunningOperationDialog) modalDialog);
        } else if (modalDialog instanceof IMessageDialog) {
            return new WMessageDialog(wicketId, (IMessageDialog) modalDialog);
        } else if (modalDialog instanceof INewFilterSettingsDialog || modalDialog instanceof IGridSettingsDialog) {
            // Both settings types share one component, which takes an IInputDialog. This branch
            // assumes each such dialog also implements IInputDialog; if one does not, the cast
            // throws ClassCastException.
            return new WSettingsDialog(wicketId, (IInputDialog) modalDialog);
        } else if (modalDialog instanceof SelectionDialog) {
            return new WSelectionDialog(wicketId, (SelectionDialog) modalDialog);
        } else if (modalDialog instanceof ModalPanelDialog) {
            return new WModalPanelDialog(wicketId, (ModalPanelDialog) modalDialog);
        } else {
            return new WModalDialog(wicketId, modalDialog);
        }
    }

}
