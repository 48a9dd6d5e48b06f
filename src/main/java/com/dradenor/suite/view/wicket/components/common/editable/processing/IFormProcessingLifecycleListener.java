/*
 * Callbacks run by the notifier during validation and after the model update; Serializable, so a
 * component can keep instances between requests.
 */
package com.dradenor.suite.view.wicket.components.common.editable.processing;

import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.io.Serializable;

public interface IFormProcessingLifecycleListener
        extends Serializable {

    void onValidate(IFeedbackReporter feedbackReporter,
            IValidatableObjectResolver validatableObjectResolver);

    boolean shouldCallOnValidateOnDraftSave();

    void onUpdateModel(IFeedbackReporter feedbackReporter);
}
