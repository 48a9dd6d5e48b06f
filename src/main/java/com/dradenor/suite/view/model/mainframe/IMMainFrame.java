/*
 * Extends the main frame contract with operations that change frame state. These cover showing and
 * closing modal dialogs, bumping and reverting the version, and setting the exception handler, UI
 * configuration, sidebar state and focus target. They also cover waiting on long-running
 * operations and registering async data anticipants. getTabContainer is narrowed to return the
 * modifiable IMTabContainer.
 */
package com.dradenor.suite.view.model.mainframe;

import com.dradenor.suite.common.notification.IEventQueue;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.exception.handler.IExceptionHandler;
import com.dradenor.suite.view.model.common.operation.ILongRunningOperation;
import com.dradenor.suite.view.model.components.async.IAsyncDataAnticipant;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.ui.configuration.UIConfiguration;

public interface IMMainFrame extends IMainFrame {

    /**
     * Gets the collection of tabs.
     *
     * @return a list of main tabs.
     */
    IMTabContainer getTabContainer();

    /**
     * Shows the modal dialog.
     *
     * @param modalDialog a not null modal dialog.
     */
    void showModalDialog(IMModalDialog modalDialog);

    /**
     * Closes modal dialog.
     */
    void closeModalDialog();

    /**
     * In AbstractMainFrame this returns null unless createEventQueue is overridden to assign
     * eventQueue.
     */
    IEventQueue getEventQueue();

    /**
     * Returns the value of the executor set through setInputProcessingExecutor. AbstractMainFrame
     * throws InitializationException when none is set.
     */
    boolean processInput();

    /**
     * Called on mutable elements change.
     */
    void changeVersion();

    /**
     * In AbstractMainFrame this undoes only the most recent changeVersion. Further calls do
     * nothing until the version changes again.
     */
    void revertVersion();

    IMMainFrame setExceptionHandler(IExceptionHandler exceptionHandler);

    IMMainFrame setUiConfiguration(UIConfiguration uiConfiguration);

    void setSidebarExpanded(boolean sidebarExpanded);

    /**
     * In AbstractMainFrame the waiting dialog is shown as the modal dialog, replacing any current
     * one.
     */
    void waitForLongRunningOperation(ILongRunningOperation longRunningOperation);

    void waitForLongRunningOperation(ILongRunningOperation longRunningOperation, TranslatableLabel waitTitle, TranslatableLabel waitMessage);

    void setFocusTargetComponent(IViewComponentReference component);

    /**
     * LoginFrame ignores registrations, since it has no async data to check.
     */
    void registerAsyncDataAnticipant(IAsyncDataAnticipant asyncDataAnticipant);

    void unregisterAsyncDataAnticipant(IAsyncDataAnticipant asyncDataAnticipant);
}
