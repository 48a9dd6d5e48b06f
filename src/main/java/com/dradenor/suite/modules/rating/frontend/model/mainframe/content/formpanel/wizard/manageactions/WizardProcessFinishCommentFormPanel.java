package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

/**
 * Form panel that is notified with a comment when the workflow wizard is finished. Use {@link WizardProcessFinishFormPanel} instead.
 */
@Deprecated
public interface WizardProcessFinishCommentFormPanel
{
    /**
     * Is called, when the wizard is finished.
     * 
     * @param comment
     *            The comment.
     */
    void processFinish(String comment);
}
