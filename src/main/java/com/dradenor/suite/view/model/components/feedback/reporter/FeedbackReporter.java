/*
 * Reports feedback through one shared instance. Each helper wraps its text in a FeedbackMessage of
 * the matching level and funnels it through message, which passes it on to
 * ViewUtility.reportMessage.
 */
package com.dradenor.suite.view.model.components.feedback.reporter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.utils.ViewUtility;

public class FeedbackReporter implements IFeedbackReporter {

    /**
     * The private constructor makes this the only instance.
     */
    public static final FeedbackReporter INSTANCE = new FeedbackReporter();

    private FeedbackReporter() {

    }

    @Override
    public void info(TranslatableLabel infoMessage, CControl... responsible) {
        message(new FeedbackMessage(infoMessage, FeedbackMessage.Level.INFO, responsible));
    }

    @Override
    public void warning(TranslatableLabel warningMessage, CControl... responsible) {
        message(new FeedbackMessage(warningMessage, FeedbackMessage.Level.WARNING, responsible));
    }

    @Override
    public void error(TranslatableLabel errorMessage, CControl... responsible) {
        message(new FeedbackMessage(errorMessage, FeedbackMessage.Level.ERROR, responsible));
    }

    @Override
    public void errorOnDialog(TranslatableLabel errorMessage) {
        // Dialog errors carry no responsible controls, and the chained setter marks the message
        // before it is reported.
        message(new FeedbackMessage(errorMessage, FeedbackMessage.Level.ERROR).setDisplayedOnDialog(true));
    }

    /**
     * This is the single exit point, so changing how messages are delivered needs only this
     * method.
     */
    @Override
    public void message(FeedbackMessage message) {
        ViewUtility.reportMessage(message);
    }
}
