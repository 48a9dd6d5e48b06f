/*
 * Renders a single-choice question as a dropdown of the answer constraint's sorted possible
 * answers. The dropdown is bound through a PropertyModel to the "answer" property of the answer
 * object, so a selection is written straight into it. addAnswerControl must run first to set the
 * answersDropDown field, which the required check, error highlighting and marking overrides use.
 * Unlike the checkbox variant, no minimum or maximum listeners are registered.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.set;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.ArrayList;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CDropdownSetImpl extends CSetOfPossibleAnswersImpl {

    /**
     * Assigned by createDropdown; null until addAnswerControl has run.
     */
    CDropDown<IPossibleAnswer> answersDropDown;

    public CDropdownSetImpl(
            final IQuestionReference reference,
            final QLFSelectedAnswer answer) {
        super(reference, answer);
    }

// <editor-fold defaultstate="collapsed" desc="CAbstractQuestion">
    @Override
    protected void addAnswerControl() {
        // This local shadows the field, but both refer to the same control because createDropdown
        // assigns the field.
        CDropDown answersDropDown = createDropdown();
        addControl(answersDropDown);
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="UI">
    private CDropDown createDropdown() {
        answersDropDown = new CDropDownImpl<IPossibleAnswer>() {
            // The presentment type length, when set, overrides the dropdown's default width.
            @Override
            public Integer getWidth() {
                //we push the length from presentment type into the component
                if (CDropdownSetImpl.this.getReference().getPresentmentType().getLength() != null) {
                    return CDropdownSetImpl.this.getReference().getPresentmentType().getLength();
                }

                return super.getWidth();
            };
        };
        ISetOfPossibleAnswers choicesList = this.getAnswerConstraint();

        answersDropDown.setLabel(getQuestionLabel());
        answersDropDown.setOnLabelClickedAction(new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction());
        answersDropDown.setAvailableValues(new ArrayList<IPossibleAnswer>(choicesList.getSortedPossibleAnswers()));
        answersDropDown.setValueRenderer(new DefaultOptionRenderer<IPossibleAnswer>() {
            @Override
            protected String representForDisplaying(IPossibleAnswer choice) {
                return choice.getTitle().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));

        // PropertyModel reads and writes the "answer" property of the answer object, so no
        // separate change command is needed.
        answersDropDown.setModel(new PropertyModel<IPossibleAnswer>(getAnswer(), "answer"));
        // Only the reference's mandatory flag marks it required; there is no minimum-based rule as
        // for checkboxes.
        answersDropDown.setMarkedAsRequired(getReference().isMandatory());
        return answersDropDown;
    }
// </editor-fold>

    @Override
    public boolean isRequiredValidationPassed(boolean validateInput) {
        // Any chosen option satisfies the required check; only a null converted input fails.
        Object v = ControlUtility.getConvertedInput(answersDropDown);
        if (v != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected CMControl getControlForRequiredErrorHighlighting() {
        return answersDropDown;
    }

    @Override
    public void setImmediatelyProcessingMoment(QuestionControlReference... onSuccessComponents) {
        answersDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        // The action carries no command of its own, since the selection already reaches the answer
        // through the model; it only supplies the components related on success.
        answersDropDown.setOnValueChangedAction(new Action() {
        }.setRelatedComponentsOnSuccess(onSuccessComponents));
    }

    @Override
    public void setMarkedAsRequired(boolean byService) {
        // Replaces the marking set in createDropdown with the given flag.
        answersDropDown.setMarkedAsRequired(byService);
    }
}
