/*
 * Message dialog that follows a long-running operation: whether it can be cancelled, whether it
 * has finished, and a hook for completion.
 */
package com.dradenor.suite.view.model.mainframe.content.modaldialog.longrunningoperation;

import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.IMessageDialog;

public interface ITrackLongRunningOperationDialog extends IMessageDialog {

    boolean isOperationCancelable();

    boolean isOperationCompleted();

    void onOperationCompleted();

}
