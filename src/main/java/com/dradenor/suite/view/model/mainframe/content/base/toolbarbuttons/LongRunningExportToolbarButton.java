/*
 * Export button that does not run the export when clicked. Instead, its command opens a
 * ConfirmLongRunningOperationDialog on the main frame and hands it the real action. Both
 * constructors build that command through the static helper and pass it to ExportToolbarButton, so
 * the button keeps the EXPORT icon and the on-success DialogReference.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.longrunningoperation.ConfirmLongRunningOperationDialog;
import com.dradenor.suite.view.wicket.models.IValueHolder;

/**
 * Кнопка "Export", которая открывает модальное окно подтверждения долго выполняющейся операции.
 */
public class LongRunningExportToolbarButton extends ExportToolbarButton {

    public LongRunningExportToolbarButton(String title, final IAction onClickAction, final IValueHolder<IMMainFrame> mainFrameHolder) {
        // The command comes from a static helper because it has to exist before the superclass
        // constructor runs, when there is not yet any instance state.
        super(title, createCommand(onClickAction, mainFrameHolder));
    }

    public LongRunningExportToolbarButton(IAction onClickAction, final IValueHolder<IMMainFrame> mainFrameHolder) {
        super(createCommand(onClickAction, mainFrameHolder));
    }

    /**
     * The anonymous command captures the action and the holder, not the frame itself.
     */
    private static ICommand createCommand(final IAction onClickAction, final IValueHolder<IMMainFrame> mainFrameHolder) {
        ICommand command;
        command = new ICommand() {
            @Override
            public void execute() {
                // The frame is read from the holder only at click time, so the holder must contain
                // a main frame by then. The action is passed to the dialog rather than run here.
                mainFrameHolder.getValue().showModalDialog(new ConfirmLongRunningOperationDialog(onClickAction));
            }
        };
        return command;
    }
}
