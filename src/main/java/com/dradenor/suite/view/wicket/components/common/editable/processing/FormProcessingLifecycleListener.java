/*
 * Gives both callbacks empty bodies, so a subclass can override only the one it needs.
 */
package com.dradenor.suite.view.wicket.components.common.editable.processing;

import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

public class FormProcessingLifecycleListener
        implements IFormProcessingLifecycleListener {

    /**
     * Stays false with the no-argument constructor, so such a listener is skipped on draft save.
     */
    private boolean callOnValidateOnDraftSave;

    public FormProcessingLifecycleListener(boolean callOnValidateOnDraftSave) {
        this.callOnValidateOnDraftSave = callOnValidateOnDraftSave;
    }

    public FormProcessingLifecycleListener() {
    }

    @Override
    public void onValidate(IFeedbackReporter feedbackReporter,
            IValidatableObjectResolver validatableObjectResolver) {
    }

    @Override
    public void onUpdateModel(IFeedbackReporter feedbackReporter) {
    }

    @Override
    public boolean shouldCallOnValidateOnDraftSave() {
        return callOnValidateOnDraftSave;
    }
}
