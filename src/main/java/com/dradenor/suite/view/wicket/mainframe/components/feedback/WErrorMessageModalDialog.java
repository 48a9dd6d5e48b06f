/*
 * Shows infrastructural error messages from the session feedback in a message dialog. Its feedback
 * area is a WNewFeedback limited to the ERROR level, with the filter replaced so that only
 * messages wrapped in WInfrastructuralExceptionMessage appear, and it stays visible while a modal
 * dialog is open. hasMessages checks the session's feedback with that same filter, so callers can
 * ask whether the dialog has anything to show.
 */
package com.dradenor.suite.view.wicket.mainframe.components.feedback;

import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog.ErrorMessageDialog;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog.IErrorMessageDialog;
import com.dradenor.suite.view.wicket.mainframe.content.modal.message.WMessageDialog;

import java.util.Arrays;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.model.Model;

public class WErrorMessageModalDialog extends WMessageDialog{
    
    private final IFeedbackMessageFilter messageFilter;
    
    public WErrorMessageModalDialog(String wicketId, IErrorMessageDialog modalDialog){
        super(wicketId, new Model(modalDialog));

        // One filter instance is shared by hasMessages and the feedback's ERROR pane, so both
        // agree on which messages count.
        this.messageFilter = new InfrastructuralMessageFilter();
    }

    public WErrorMessageModalDialog(String wicketId){
        // Uses a new ErrorMessageDialog as the dialog model.
        this(wicketId, new ErrorMessageDialog());
    }


    @Override
    protected Component createFeedback(String wicketId)
    {
        return new WNewFeedback(wicketId, Arrays.asList(FeedbackMessageLevel.ERROR)){

            @Override
            protected boolean isVisibleWithOpenedDialog() {
                // Overrides the default false, so isContentVisible stays true even while the frame
                // has a modal dialog open.
                return true;
            }

            @Override
            protected IFeedbackMessageFilter getMessageFilter(FeedbackMessageLevel messageLevel) {
                switch (messageLevel) {
                    case ERROR:
                        return messageFilter;
                    // Any other level gets a filter that accepts nothing, though only ERROR is
                    // passed to this feedback.
                    default:
                        return new IFeedbackMessageFilter(){
                            @Override
                            public boolean accept(FeedbackMessage message) {
                                return false;
                            }
                        };
                }
            }
        };
    }


    public boolean hasMessages(){
        return Session.get().getFeedbackMessages().hasMessage(messageFilter);
    }

    protected class InfrastructuralMessageFilter implements IFeedbackMessageFilter{
        @Override
        public boolean accept(FeedbackMessage message) {
            // Matches on the wrapper type, not the level; WNewFeedback.ErrorMessageFilter rejects
            // the same messages, so each error shows in only one of the two places.
            return message.getMessage() instanceof WInfrastructuralExceptionMessage;
        }
    };

}
