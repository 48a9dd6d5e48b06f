/*
 * Shows an entity question that accepts several selected objects, using a multi-select control
 * built by the factory class named in the answer constraint. The constructor registers two
 * validation listeners that compare the selection size with the question's minimum and maximum
 * repetition counts. addAnswerControl builds the control and stores it in multiEntitySelect.
 * Nearly every other method and both listeners dereference that field, so they must run after the
 * control exists. On a value change, the command from getOnValueChangedCommand copies the
 * selection into the answer's sorted included answers.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.entity;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.select.multi.CMultiSelect;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
@SuppressWarnings({"unchecked", "rawtypes"})
public class CMultipleEntityQuestionImpl extends CEntityQuestionImpl {

    // Null until createMultiSelect runs from addAnswerControl; the setters, validators and
    // commands below all read it.
    private CMultiSelect multiEntitySelect;
    // Initial selection, placed into the multi-select model when the control is built.
    Collection<IBasicEntity> entities;

    public CMultipleEntityQuestionImpl(final IQuestionReference reference, final QLFObjectAnswer answer,
            final Collection<IBasicEntity> entities) {
        super(reference, answer);
        this.entities = entities;

        this.addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {
            @Override
            public void onValidate(final IFeedbackReporter feedbackReporter,
                    final IValidatableObjectResolver validatableObjectResolver) {
                // Minimum check: a null or empty selection is skipped here, so a missing answer is
                // left to isRequiredValidationPassed. Example: with a minimum of 3, two selected
                // entities give the range.min error, while zero selected gives none.
                if (multiEntitySelect.getObjectFromModel() != null) {
                    final Collection selectedAnswers = (Collection) multiEntitySelect.getObjectFromModel();
                    if (selectedAnswers.size() > 0) {
                        if (selectedAnswers.size() < CMultipleEntityQuestionImpl.this.getQuestion()
                                .getMinNumberOfRepetitions()) {
                            // The message label is filled with the question's translated name and
                            // the limit, and the error is attached to the select control.
                            feedbackReporter.error(
                                    new TranslatableLabel("AnswersValidator.range.min").setSubstitutor(
                                            new MapBasedSubstitutor(
                                                    MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                                    "questionTitle",
                                                    CMultipleEntityQuestionImpl.this.getQuestion()
                                                            .getName().getTranslation(),
                                                    "minimum", String
                                                    .valueOf(CMultipleEntityQuestionImpl.this
                                                            .getQuestion()
                                                            .getMinNumberOfRepetitions()))),
                                    (CControl) multiEntitySelect);
                        }
                    }
                }
            }
        });

        // Maximum check, registered with the true flag. It applies to any non-null selection,
        // empty included. Example: with a maximum of 2, three selected entities report range.max.
        this.addFormProcessingLifecycleListener(new FormProcessingLifecycleListener(true) {
            @Override
            public void onValidate(final IFeedbackReporter feedbackReporter,
                    final IValidatableObjectResolver validatableObjectResolver) {
                if (multiEntitySelect.getObjectFromModel() != null) {
                    final Collection selectedAnswers = (Collection) multiEntitySelect.getObjectFromModel();
                    if (selectedAnswers.size() > CMultipleEntityQuestionImpl.this.getQuestion()
                            .getMaxNumberOfRepetitions()) {
                        feedbackReporter.error(
                                new TranslatableLabel("AnswersValidator.range.max").setSubstitutor(
                                        new MapBasedSubstitutor(
                                                MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                                "questionTitle",
                                                CMultipleEntityQuestionImpl.this.getQuestion()
                                                        .getName().getTranslation(),
                                                "maximum", String
                                                .valueOf(CMultipleEntityQuestionImpl.this
                                                        .getQuestion()
                                                        .getMaxNumberOfRepetitions()))),
                                (CControl) multiEntitySelect);
                    }
                }
            }
        });
    }

    @Override
    protected void addAnswerControl() {
        // The factory's control is cast to CMControl before it is added, so the factory must
        // return a control of that type.
        addControl((CMControl) createMultiSelect());
    }

    private CMultiSelect createMultiSelect() {
        try {
            // The factory class is created by reflection with newInstance, which needs an
            // accessible no-argument constructor; reflection failures are wrapped in
            // InfrastructureException.
            final IMultiSelectFactory multiSelectFactory =
                    (IMultiSelectFactory) this.getAnswerConstraint().getTypeOfSelectedObject()
                            .getMultiSelectControlClassFactory()
                            .newInstance();
            this.multiEntitySelect = multiSelectFactory.getMultiSelectControl(null);

            this.multiEntitySelect.setLabel(this.getQuestionLabel());

            this.multiEntitySelect
                    .setOnLabelClickedAction(new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction());

            // The deferred value-change command is wired in every case except a REGION selection
            // limited to COUNTRIES_ONLY; in that one case this method sets no command.
            if (!this.getAnswerConstraint().getTypeOfSelectedObject().equals(
                    BusinessClass.REGION) ||
                    !RegionSubType.COUNTRIES_ONLY.equals(this.getAnswerConstraint().getRegionSubType())) {
                this.multiEntitySelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
                this.multiEntitySelect.setOnValueChangedCommand(new ICommand() {
                    @Override
                    public void execute() {
                        // A fresh command is built on each change, so it copies the selection as
                        // it stands at that moment.
                        getOnValueChangedCommand().execute();
                    }
                });
            }
        } catch (IllegalAccessException e) {
            throw new InfrastructureException(e);
        } catch (InstantiationException e) {
            throw new InfrastructureException(e);
        }

        // The model is set only after the control exists, and before required marking and width
        // are applied.
        this.multiEntitySelect.setObjectToModel(this.entities);
        this.multiEntitySelect
                .setMarkedAsRequired(this.getReference().isMandatory() || this.isMandatoryByMinNumberOfAnswers());

        // The presentment width is applied only when a length is set; otherwise the control keeps
        // the width the factory gave it.
        if (this.getReference().getPresentmentType().getLength() != null) {
            this.multiEntitySelect.setWidth(this.getReference().getPresentmentType().getLength());
        }

        return this.multiEntitySelect;
    }

    @Override
    public boolean isRequiredValidationPassed(boolean shouldValidateInput) {
        // Passes only for a non-null, non-empty selection, and shouldValidateInput does not change
        // the outcome.
        final Object answerObject = this.multiEntitySelect.getObjectFromModel();
        if (answerObject != null && !((Collection) answerObject).isEmpty())
            return true;

        return false;
    }

    @Override
    public void setControlWidth(final Integer width) {
        // With assertions disabled, a call made before the control exists fails with
        // NullPointerException instead.
        assert this.multiEntitySelect != null : "inner control is not created";

        this.multiEntitySelect.setWidth(width);
    }

    @Override
    protected CMControl getControlForRequiredErrorHighlighting() {
        return (CMControl) this.multiEntitySelect;
    }

    @Override
    public void setMarkedAsRequired(final boolean markedAsRequired) {
        this.multiEntitySelect.setMarkedAsRequired(markedAsRequired);
    }

    @Override
    public void setOnValueChangedAction(final IAction action) {
        // The processing moment is switched to LATER before the action is installed, which
        // replaces any earlier IMMEDIATELY setting.
        this.multiEntitySelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        this.multiEntitySelect.setOnValueChangedAction(action);
    }

    @Override
    public void setRestrictionCriteriaCallback(final IMetaDataSource.RestrictionsCriteriaCallback criteriaCallback) {
        // TODO: change the type for multiEntitySelect CMultiSelect to IAbstractEntitySelectControl
        // so this cast could be avoided
        ((CEntityMultiSelect) this.multiEntitySelect).addRestrictionsCriteria(criteriaCallback);

    }

    @Override
    public void setBusinessRuleRestrictionCriteriaCallback(final IMetaDataSource.RestrictionsCriteriaCallback criteriaBusinessRuleCallback) {
        // TODO: change the type for multiEntitySelect CMultiSelect to IAbstractEntitySelectControl
        // so this cast could be avoided
        ((CEntityMultiSelect) this.multiEntitySelect).addBusinessRuleRestrictionsCriteria(criteriaBusinessRuleCallback);

    }

    @Override
    public void clearInput() {
        // The model is replaced with a new empty list rather than null, so the required check
        // fails afterwards.
        this.multiEntitySelect.setObjectToModel(new ArrayList());
    }

    @Override
    public ICommand getOnValueChangedCommand() {
        return new ICommand() {
            @Override
            public void execute() {
                // Pairs the i-th selected entity with the i-th included answer in sorted order,
                // and answers beyond the selection size are set to null. Example: three included
                // answers and two selected entities give entities 0 and 1 to the first two answers
                // and null to the third. Selected entities beyond the number of included answers
                // are not stored anywhere.
                int i = 0;
                final ArrayList<IBasicEntity> basicEntityCollection =
                        ((ArrayList<IBasicEntity>) (multiEntitySelect.getObjectFromModel()));
                // A null model leaves every included answer unchanged.
                if (basicEntityCollection != null) {
                    for (final IAbstractAnswer includedAnswer : getAnswer().getSortedIncludedAnswers()) {
                        if (basicEntityCollection.size() > i) {
                            ((QLFObjectAnswer) includedAnswer).setAnswer(((basicEntityCollection.get(i))));
                        } else {
                            ((QLFObjectAnswer) includedAnswer).setAnswer(null);
                        }

                        i++;
                    }
                }
            }
        };
    }

    @Override
    public void setImmediatelyProcessingMoment(final QuestionControlReference... questionControlReference) {
        // Only the processing moment changes here, to IMMEDIATELY; a later call to
        // setOnValueChangedAction sets it back to LATER.
        this.multiEntitySelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    }

}
