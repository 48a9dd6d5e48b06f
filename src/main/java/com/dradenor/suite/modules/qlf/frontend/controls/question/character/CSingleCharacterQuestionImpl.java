/*
 * Presents a character answer as one checkable text field, created in addAnswerControl and then
 * used by validation, required checks, error highlighting and immediate processing. The
 * constructor registers a form listener whose onValidate reads the field's converted input and
 * runs the inherited max-length and regexp checks on it.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.character;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

@SuppressWarnings( { "serial" } )
@Configurable
public class CSingleCharacterQuestionImpl extends CCharacterQuestionImpl {

    // Assigned only in addAnswerControl; every other method dereferences it without a null check,
    // so that method must run first.
    CCheckable<String> textField;

    public CSingleCharacterQuestionImpl( final IQuestionReference reference, final QLFCharacterAnswer answer, final Collection<IAbstractAnswer> allAnswers ) {

        super( reference, answer, allAnswers );

        addFormProcessingLifecycleListener( new FormProcessingLifecycleListener() {

            @Override
            public void onValidate( final IFeedbackReporter feedbackReporter, final IValidatableObjectResolver validatableObjectResolver ) {

                // Validates the value converted from the current form input.
                final String answerSelected = ControlUtility.getConvertedInput( textField );

                validateMaxLength( feedbackReporter, answerSelected );
                validateRegexp( feedbackReporter, answerSelected );
            }
        } );
    }

    @Override
    public void setImmediatelyProcessingMoment( final QuestionControlReference... onSuccessComponents ) {

        textField.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
        // The bare Action only carries the controls to refresh when the immediately processed
        // change succeeds.
        textField.setOnValueChangedAction( new Action() {} //
                        .setRelatedComponentsOnSuccess( onSuccessComponents ) );
    }

    @Override
    protected void addAnswerControl() {

        textField = createTextField( getAnswer() );
        textField.setLabel( getQuestionLabel() );

        // Clicking the label opens the previous-answer assessment.
        textField.setOnLabelClickedAction( new OpenPreviousAnswerAssessmentAction() );

        addControl( textField );

        // Required marking follows the question reference's mandatory flag and can be changed
        // later through setMarkedAsRequired.
        textField.setMarkedAsRequired( getReference().isMandatory() );

    }

    // shouldValidateInput is not used; the check looks only at the converted input.
    @Override
    public boolean isRequiredValidationPassed( final boolean shouldValidateInput ) {

        final String answerSelected = ControlUtility.getConvertedInput( textField );
        // Null or empty input fails, so "" returns false, while a single space passes because it
        // is not empty.
        if ( answerSelected == null || answerSelected.isEmpty() ) {
            return false;
        }
        return true;
    }

    @Override
    protected CMControl getControlForRequiredErrorHighlighting() {

        // Required errors are highlighted on the text field itself.
        return textField;
    }

    @Override
    public void setMarkedAsRequired( final boolean markedAsRequired ) {

        textField.setMarkedAsRequired( markedAsRequired );
    }

    public CCheckable<String> getTextField() {

        return textField;
    }
}
