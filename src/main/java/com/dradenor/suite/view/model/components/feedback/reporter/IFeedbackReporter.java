/*
 * Declares how view code reports feedback: one method per level taking a text and optional
 * responsible controls, an error shown on a dialog, and a general method taking a ready-built
 * FeedbackMessage.
 */
package com.dradenor.suite.view.model.components.feedback.reporter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;

public interface IFeedbackReporter {

    void info(TranslatableLabel infoMessage, CControl... responsible);

    void warning(TranslatableLabel warningMessage, CControl... responsible);

    void error(TranslatableLabel errorMessage, CControl... responsible);

    void errorOnDialog(TranslatableLabel errorMessage);

    void message(FeedbackMessage message);
}
