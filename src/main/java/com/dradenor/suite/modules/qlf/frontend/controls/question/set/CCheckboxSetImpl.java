/*
 * Renders a multiple-choice question as a checkbox group. Its options are the answer constraint's
 * sorted possible answers, and the selection is read through getIncludedAnswers and written back
 * through setIncludedAnswers. Two form-processing listeners, registered in the constructor,
 * compare the number of ticked boxes with the minimum and maximum repetitions. These limits come
 * from the question itself or, for a complex question, from the constituent at the answer's
 * position. addAnswerControl must run first: it fills the checkBoxGroup field that the listeners
 * and the other overrides read. Changes are applied later by default, and
 * setImmediatelyProcessingMoment switches to immediate processing with a list of components to
 * update on success.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.set;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.group.CCheckBoxGroup;
import com.dradenor.suite.view.controls.checkbox.group.CCheckBoxGroupImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CCheckboxSetImpl extends CSetOfPossibleAnswersImpl {

    /**
     * Assigned by createCheckBox, so it is null until addAnswerControl has run.
     */
    CCheckBoxGroup<IPossibleAnswer> checkBoxGroup;

    public CCheckboxSetImpl(
            final IQuestionReference reference,
            final QLFSelectedAnswer answer) {
        super(reference, answer);

        // Lower-bound check that fires only when at least one box is ticked; an empty selection is
        // left to isRequiredValidationPassed. With a minimum of 2 on a non-mandatory question, no
        // selection passes but a single tick reports an error.
        addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {

            @Override
            public void onValidate(IFeedbackReporter feedbackReporter,
                    IValidatableObjectResolver validatableObjectResolver) {
                IAbstractAnswer ans = CCheckboxSetImpl.this.getAnswer();
                if (ans != null) {
                    // Stays 0 when the question is neither a QLFQuestion nor a QLFComplexQuestion,
                    // so the size check below can never fail.
                    Integer min = 0;
                    if (CCheckboxSetImpl.this.getAnswer().getQuestion() instanceof QLFQuestion) {
                        min = CCheckboxSetImpl.this.getAnswer().getQuestion().getMinNumberOfRepetitions();
                    } else if (CCheckboxSetImpl.this.getAnswer().getQuestion() instanceof QLFComplexQuestion) {
                        // For a complex question the limits belong to the constituent at this
                        // answer's position, not to the question as a whole.
                        Long position = ans.getPosition();
                        Constituent currentConstituent = ((QLFComplexQuestion) CCheckboxSetImpl.this.getAnswer().getQuestion()).getComplexType().getConstituent(position);
                        min = currentConstituent.getMinNumberOfRepetitions();
                    }
                    // Uses the converted input of the current submission rather than the model, so
                    // the count reflects what the user just ticked.
                    Collection selectedValues = (Collection) ControlUtility.getConvertedInput(checkBoxGroup);
                    if (selectedValues != null && selectedValues.size() > 0) {
                        if (selectedValues.size() < min) {
                            feedbackReporter.error(new TranslatableLabel("AnswersValidator.range.min").setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                    "questionTitle", CCheckboxSetImpl.this.getQuestion().getName().getTranslation(),
                                    "minimum", String.valueOf(min))), checkBoxGroup);
                        }
                    }
                }
            }
        });

        // Upper-bound check, unlike the minimum applied to any non-null selection. For example, a
        // maximum of 3 with four boxes ticked reports AnswersValidator.range.max with "maximum"
        // set to "3", attached to the group.
        addFormProcessingLifecycleListener(new FormProcessingLifecycleListener(true) {

            @Override
            public void onValidate(IFeedbackReporter feedbackReporter,
                    IValidatableObjectResolver validatableObjectResolver) {
                IAbstractAnswer ans = CCheckboxSetImpl.this.getAnswer();
                if (ans != null) {
                    Integer max = 0;
                    if (CCheckboxSetImpl.this.getAnswer().getQuestion() instanceof QLFQuestion) {
                        max = CCheckboxSetImpl.this.getAnswer().getQuestion().getMaxNumberOfRepetitions();
                    } else if (CCheckboxSetImpl.this.getAnswer().getQuestion() instanceof QLFComplexQuestion) {
                        Long position = ans.getPosition();
                        Constituent currentConstituent = ((QLFComplexQuestion) CCheckboxSetImpl.this.getAnswer().getQuestion()).getComplexType().getConstituent(position);
                        max = currentConstituent.getMaxNumberOfRepetitions();
                    }
                    Collection selectedValues = (Collection) ControlUtility.getConvertedInput(checkBoxGroup);
                    if (selectedValues != null) {
                        if (selectedValues.size() > max) {
                            feedbackReporter.error(new TranslatableLabel("AnswersValidator.range.max").setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                    "questionTitle", CCheckboxSetImpl.this.getQuestion().getName().getTranslation(),
                                    "maximum", String.valueOf(max))), checkBoxGroup);
                        }
                    }
                }
            }
        });
    }

// <editor-fold defaultstate="collapsed" desc="CAbstractQuestion">
    @Override
    protected void addAnswerControl() {
        CCheckBoxGroup checkbox = createCheckBox();
        addControl(checkbox);
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="UI">
    private CCheckBoxGroup createCheckBox() {
        // The width comes from the reference's presentment type length when one is set, otherwise
        // from the group's own default.
        checkBoxGroup = new CCheckBoxGroupImpl<IPossibleAnswer>() {
            @Override
            public Integer getWidth() {
                //we push the length from presentment type into the component
                if (CCheckboxSetImpl.this.getReference().getPresentmentType().getLength() != null) {
                    return CCheckboxSetImpl.this.getReference().getPresentmentType().getLength();
                }

                return super.getWidth();
            };
        };
        ISetOfPossibleAnswers choicesList = this.getAnswerConstraint();

        checkBoxGroup.setLabel(getQuestionLabel());
        checkBoxGroup.setOnLabelClickedAction(new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction());

        checkBoxGroup.setAvailableValues(new ArrayList<IPossibleAnswer>(choicesList.getSortedPossibleAnswers()));
        // The option text is already a translation of the answer's title, so further localization
        // of the displayed text is switched off.
        checkBoxGroup.setValueRenderer(new DefaultOptionRenderer<IPossibleAnswer>() {
            @Override
            protected String representForDisplaying(IPossibleAnswer choice) {
                return choice.getTitle().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));

        // Each getObject call re-reads the included answers, so the group shows the current state;
        // writes go through the value-changed command below.
        checkBoxGroup.setModel(new ListModel<IPossibleAnswer>() {
            @Override
            public List<IPossibleAnswer> getObject() {
                return getIncludedAnswers();
            }
        });

        // By default the selection is applied later, not on each click;
        // setImmediatelyProcessingMoment replaces this.
        checkBoxGroup.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

        checkBoxGroup.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                setIncludedAnswers(ControlUtility.getConvertedInput(checkBoxGroup));
            }
        });
        // A minimum number of answers can make the question required even when the reference
        // itself is not mandatory.
        checkBoxGroup.setMarkedAsRequired(getReference().isMandatory() || isMandatoryByMinNumberOfAnswers());

        return checkBoxGroup;
    }
// </editor-fold>

    @Override
    public boolean isRequiredValidationPassed(boolean validateInput) {
        // Passes only when at least one box is ticked; a null or empty selection fails.
        Collection v = (Collection) ControlUtility.getConvertedInput(checkBoxGroup);

        if (v != null && !v.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setImmediatelyProcessingMoment(QuestionControlReference... onSuccessComponents) {
        // Applies the selection as soon as it changes and attaches the given components to the
        // action's success.
        checkBoxGroup.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        checkBoxGroup.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                setIncludedAnswers(ControlUtility.getConvertedInput(checkBoxGroup));
            }
        }).setRelatedComponentsOnSuccess(onSuccessComponents));
    }

    @Override
    protected CMControl getControlForRequiredErrorHighlighting() {
        return checkBoxGroup;
    }

    @Override
    public void setMarkedAsRequired(boolean byService) {
        // Replaces the marking computed in createCheckBox with the given flag.
        checkBoxGroup.setMarkedAsRequired(byService);
    }
}
