/*
 * Shows a modal dialog while a long-running operation runs and polls the server until it finishes.
 * The progress behavior writes its callback URL into the dialog's tag as checkProgressUrl. Each
 * request to that URL either re-renders the pane or, once the model reports completion, sends
 * script that fires the completion handler. That handler submits the dialog's form and calls
 * onOperationCompleted on the model.
 */
package com.dradenor.suite.view.wicket.mainframe.content.modal.longrunningoperation;

import com.dradenor.suite.view.model.mainframe.content.modaldialog.longrunningoperation.ITrackLongRunningOperationDialog;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;

import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WTrackLongRunningOperationDialog extends WModalDialog<ITrackLongRunningOperationDialog> {

    protected WTrackLongRunningOperationDialog(final String wicketId, final DojoType dojoType, final IModel<ITrackLongRunningOperationDialog> model) {

        super(wicketId, dojoType.getName(), model);

        // The completion handler is created and added first because the progress behavior needs
        // its callback script to hand back to the client.
        final LongRunningOperationCompletedHandler operationCompletedHandler = new LongRunningOperationCompletedHandler();
        add(operationCompletedHandler);

        add(new CheckLongRunningOperationProgressBehavior(operationCompletedHandler));
    }

    public WTrackLongRunningOperationDialog(final String wicketId, final IModel<ITrackLongRunningOperationDialog> model) {
        this(wicketId, DojoType.DIALOG_TRACK_LONG_RUNNING_OPERATION, model);
    }

    public WTrackLongRunningOperationDialog(final String wicketId, final ITrackLongRunningOperationDialog dialog) {
        this(wicketId, new Model<ITrackLongRunningOperationDialog>(dialog));
    }

    protected class CheckLongRunningOperationProgressBehavior extends AbstractDefaultAjaxBehavior {

        private static final int CHECK_PROGRESS_INTERVAL = 100;

        private final LongRunningOperationCompletedHandler operationCompletedHandler;

        public CheckLongRunningOperationProgressBehavior(final LongRunningOperationCompletedHandler operationCompletedHandler) {
            this.operationCompletedHandler = operationCompletedHandler;
        }

        protected void onComponentTag(final ComponentTag tag) {
            super.onComponentTag(tag);

            tag.put("checkProgressUrl", getCallbackUrl(true));
        }

        protected void respond(AjaxRequestTarget target) {
            // When the operation is done, the handler's script is scheduled with a setTimeout of
            // CHECK_PROGRESS_INTERVAL, 100 ms, rather than run directly. Otherwise the pane is
            // re-rendered into the Ajax response.
            if (getModalDialog().isOperationCompleted()) {
                target.appendJavascript(
                        new StringBuilder("setTimeout(\"")
                        .append(operationCompletedHandler.getEventCallbackScript())
                        .append("\", ")
                        .append(CHECK_PROGRESS_INTERVAL)
                        .append(");")
                        .toString()
                );
            } else {
                target.addComponent(getPaneComponent());
            }
        }
    }

    protected class LongRunningOperationCompletedHandler extends SubmittingAjaxBehavior {

        public LongRunningOperationCompletedHandler() {
            super("onOperationCompleted", getFormComponent());
        }

        /**
         * Left empty so this handler writes nothing onto the dialog's tag; it is reached only
         * through the script that respond sends.
         */
        @Override
        protected void onComponentTag(ComponentTag tag) {
        }

        @Override
        protected boolean shouldAppendReturnFalseToCallbackScript() {
            return false;
        }

        @Override
        protected CharSequence getEventHandler() {
            String eventHandler = super.getEventHandler().toString();
            // The generated handler carries HTML-escaped ampersands. As plain script passed to
            // setTimeout, they must be the real && operator.
            eventHandler = eventHandler.replace("&amp;&amp;", "&&");

            return eventHandler;
        }

        @Override
        protected void onSubmit(AjaxRequestTarget target) {
            getModalDialog().onOperationCompleted();
        }

        public String getEventCallbackScript() {
            return getEventHandler().toString();
        }
    }
}
