/*
 * Builds the form control for a complex question whose answer is a list of repeated inner
 * segments, kept in a virtual layout container. addAnswerControl creates that container, and for
 * the outer control a title label, and addControl, removeControl and removeAllControls all
 * dereference it, so it must run first. A counter of inner complex segments is kept in step by add
 * and remove. The counter decides which new segments are marked required, and it drives the
 * required check and the minimum-repetition checks registered as form lifecycle listeners when
 * multiple answers are allowed. Errors highlight this control and, where present, its title label.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.complex;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.AdditionalControlsConfigurator;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerValidationException;
import com.dradenor.suite.modules.qlf.services.utils.AnswerValidationUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.text.upload.CUploadImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Control representing complex question, which can include other questions, repeated
 * several times.
 */
public class CComplexQuestionImpl
        extends CAbstractQuestionImpl<QLFComplexQuestion, QLFAbstractAnswer> {

    /**
     * Starts as NONE. DESIGN suppresses the frameBox attribute on added segments, and EDIT turns
     * on required marking by minimum repetitions and runs the additional controls configurator.
     */
    protected LayoutMode layoutMode;

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Number of controls questions saved into current complex question.
     */
    public Integer getIncludedQuestionControlsCount() {
        // Counts only inner complex segments; the title label and plain question controls added
        // through addControl are not included.
        return includedQuestionControlsCount;
    }

    private AdditionalControlsConfigurator additionalControlsConfigurator;

    /**
     * Null until addAnswerControl runs; every add, remove and lookup goes through this container.
     */
    private CMAutoControlsContainer<CMControl> includedQuestionControlsContainer;

    /**
     * Count of controls with saved questions, included in current component.
     */
    private Integer includedQuestionControlsCount;

    private AnswerValidationUtil answerValidationUtil;

    /**
     * Fixed at 1, so setMarkedAsRequired propagates the flag to at most the first inner segment.
     */
    private int minCnt = 1;

    private CText titleLabel;

    /**
     * Its value becomes the frameBox attribute of each segment added outside DESIGN mode; changing
     * it later does not restyle segments already added.
     */
    private CMChapter.BackgroundColor segmentBackgroundColor = CMChapter.BackgroundColor.BLUE_DARK;

    /**
     * Creates the control for represent complex question object.
     *
     * @param reference
     *         Reference object for question.
     * @param answer
     *         the answer to this question.
     */
    public CComplexQuestionImpl(final IQuestionReference reference, final QLFAbstractAnswer answer) {
        super(reference, answer);
        this.layoutMode = LayoutMode.NONE;
        this.additionalControlsConfigurator = new AdditionalControlsConfigurator();
        this.includedQuestionControlsCount = 0;
        this.answerValidationUtil = new AnswerValidationUtil();

        // The listeners are registered once, here, and only for questions that allow multiple
        // answers; single-answer complex questions get no repetition checks.
        if (getQuestion() instanceof QLFComplexQuestion && getQuestion().isAllowMultipleAnswers()) {
            this.addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {
                @Override
                public void onValidate(final IFeedbackReporter feedbackReporter,
                                       final IValidatableObjectResolver validatableObjectResolver) {
                    // Skips the empty case, which is left to the required check. Example: with a
                    // minimum of 3, two segments report an error with minimum 3, while zero
                    // segments report nothing here.
                    if (includedQuestionControlsCount > 0 && getQuestion().getMinNumberOfRepetitions() != null
                            && includedQuestionControlsCount < getQuestion().getMinNumberOfRepetitions()) {
                        feedbackReporter.error(new TranslatableLabel("AnswersValidator.range.min")
                                        .setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, new String[]{
                                                "questionTitle",
                                                getQuestion().getName().getTranslation(),
                                                "minimum",
                                                String.valueOf(Math.max(1, getQuestion().getMinNumberOfRepetitions()))
                                        }))
                                , getControlsForRequiredErrorHighlighting());
                    }
                }

                @Override
                public void onUpdateModel(final IFeedbackReporter feedbackReporter) {
                    // Draft saves skip the repetition check; Boolean.TRUE.equals treats a null
                    // result as not a draft save.
                    final Boolean isDraftSave = Boolean.TRUE.equals(ViewUtility.isDraftSaveButtonSubmitted(getWrappedComponent()));
                    if (isDraftSave == false && getAnswer() != null) {
                        try {
                            // The util signals a problem by throwing; the error is reported only
                            // when the condition below also holds.
                            answerValidationUtil.validateExemptQuantityOfRepetitions(getAnswer());
                        } catch (final AnswerValidationException e1) {
                            // && binds tighter than ||: report if there are mandatory constituents
                            // and all are answered, or if there are none and the minimum is null
                            // or already reached. Example: no mandatory constituents, minimum 2,
                            // one segment gives no error here, since onValidate covers that case.
                            // The constituent list is rebuilt on each call.
                            if (!findMandatoryConstituents().isEmpty() && allMandatoryConstituentsAnswered(findMandatoryConstituents()) ||
                                    findMandatoryConstituents().isEmpty() && (getQuestion().getMinNumberOfRepetitions() == null
                                    || includedQuestionControlsCount >= getQuestion().getMinNumberOfRepetitions())) {
                                feedbackReporter.error(new TranslatableLabel("AnswersValidator.range.min")
                                                .setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, new String[]{
                                                        "questionTitle",
                                                        getQuestion().getName().getTranslation(),
                                                        "minimum",
                                                        String.valueOf(getQuestion().getMinNumberOfRepetitions())
                                                }))
                                        , new CControl[]{CComplexQuestionImpl.this});
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds component to the complex container.
     *
     * @param control
     *         Control to be added.
     *
     * @return this container.
     */
    @Override
    public CMAutoControlsContainer<CMControl> addControl(final CMControl control) {

        // Every control, whatever its type, goes into the inner container before the type-specific
        // handling below.
        includedQuestionControlsContainer.addControl(control);

        // Inner segments take this control's dojo type and are rendered wide; the attribute values
        // are written without markup escaping.
        if (control instanceof CInnerComplexQuestionImpl) {

            ((CInnerComplexQuestionImpl) control).setDojoType(getDojoType());

            ControlUtility.addRenderingBehavior(control, new BaseAttributeModifier("controlView", "wide")
                    .setShouldReplaceEscapeMarkupCharacters(false));
            if (!this.layoutMode.equals(LayoutMode.DESIGN)) {
                ControlUtility.addRenderingBehavior(control, new BaseAttributeModifier("frameBox", segmentBackgroundColor.getValue())
                        .setShouldReplaceEscapeMarkupCharacters(false));
            }
            // && binds tighter than ||: (EDIT, a minimum is set, and the count is below it) or
            // (mandatory or required as dependent, and this is the first segment). Example: in
            // EDIT with minimum 2, segments added at counts 0 and 1 are marked and the third is
            // not; a mandatory question with no minimum marks only the first.
            if (this.layoutMode.equals(LayoutMode.EDIT) && getQuestion().getMinNumberOfRepetitions() != null
                    && this.includedQuestionControlsCount < getQuestion().getMinNumberOfRepetitions()
                    || (getReference().isMandatory() || isRequiredAsDependent())
                    && this.includedQuestionControlsCount == 0) {
                ((CInnerComplexQuestionImpl) control).setMarkedAsRequired(true);
            }
            // Incremented after the marking test, so that test sees the zero-based position of the
            // new segment.
            this.includedQuestionControlsCount++;
            return this;
        }

        // Plain question controls are not counted. In EDIT mode the configurator is re-run over
        // the map of all included questions each time one is added.
        if (control instanceof CAbstractQuestionImpl) {
            if (this.layoutMode.equals(LayoutMode.EDIT)) {
                additionalControlsConfigurator.configureControls(getIncludedControlsMap(), this);
            }
            ((CAbstractQuestionImpl) control).hideComponentTag();
        }
        return this;
    }

    /**
     * Attaches the previous-answer assessment action to the label click, then adds through the
     * normal addControl path.
     */
    public void addControlWithLabelAction(final CMControl control) {
        control.setOnLabelClickedAction(new OpenPreviousAnswerAssessmentAction());
        addControl(control);
    }

    /**
     * Removes control from the complex container.
     *
     * @param control
     *         Control to be removed.
     */
    @Override
    public CMAutoControlsContainer<CMControl> removeControl(final CMControl control) {
        // Only removing an inner segment lowers the count. If the removed segment was required,
        // another one is marked so a required segment remains.
        includedQuestionControlsContainer.removeControl(control);
        if (control instanceof CInnerComplexQuestionImpl) {
            this.includedQuestionControlsCount--;
            if (((CInnerComplexQuestionImpl) control).isMarkedAsRequired()) {
                updateMandatoryMarkings();
            }
        }
        return this;
    }

    /**
     * Scans in container order, marks the first unmarked inner segment and stops, so at most one
     * segment changes per call.
     */
    private void updateMandatoryMarkings() {
        for (final CMControl control : includedQuestionControlsContainer.getControls()) {
            if (control instanceof CInnerComplexQuestionImpl && !((CInnerComplexQuestionImpl) control).isMarkedAsRequired()) {
                ((CInnerComplexQuestionImpl) control).setMarkedAsRequired(true);
                break;
            }
        }
    }

    /**
     * Removes all the questions from the complex question control.
     */
    @Override
    public CMAutoControlsContainer<CMControl> removeAllControls() {
        // Resets the count to zero along with the container; required markings need no update
        // because no segments remain.
        includedQuestionControlsContainer.removeAllControls();
        this.includedQuestionControlsCount = 0;
        return this;
    }

    /**
     * Keyed by question pointer; a later control with the same pointer replaces an earlier one,
     * and a null pointer would make the concurrent map throw.
     */
    public Map<IHistorizableObjectPointer, CAbstractQuestion> getIncludedControlsMap() {
        final Map<IHistorizableObjectPointer, CAbstractQuestion> result = Maps.newConcurrentMap();
        for (final CMControl containerRow : includedQuestionControlsContainer.getControls()) {
            if (containerRow instanceof CAbstractQuestionImpl) {
                result.put(((CAbstractQuestionImpl) containerRow).getReference().getQuestionPointer(),
                        (CAbstractQuestionImpl) containerRow);
            }
        }
        return result;
    }

    @Override
    public void setDojoType(DojoType dojoType) {
        // Reaches only segments already present; segments added later get the dojo type in
        // addControl.
        super.setDojoType(dojoType);
        for (final CMControl containerRow : includedQuestionControlsContainer.getControls()) {
            if (containerRow instanceof CInnerComplexQuestionImpl) {
                ((CInnerComplexQuestionImpl) containerRow).setDojoType(dojoType);
            }
        }
    }

    /**
     * Adds answer container to complex question.
     */
    @Override
    protected void addAnswerControl() {
        // The container must exist before the title label is added, because the overridden
        // addControl puts the label into this container. The container itself is then attached
        // through the superclass addControl, bypassing the override.
        includedQuestionControlsContainer = new CVirtualLayoutImpl();
        if (!(this instanceof CInnerComplexQuestionImpl)) {
            titleLabel = new CTextImpl();
            titleLabel.setLabel(getQuestionLabel());
            addControlWithLabelAction((CMControl) titleLabel);
        }
        super.addControl(includedQuestionControlsContainer);
    }

    @Override
    protected IAnswerConstraint getAnswerConstraint() {
        // The answer constraint is taken directly from the question's expected answer format.
        return getQuestion().getExpectedFormatForAnswer();
    }

    /**
     * As the complex question derivates from the root question component, the validation method have to be overridden
     * because of need to verify if there is at least one question added to the component.
     */
    @Override
    public boolean isRequiredValidationPassed(final boolean shouldValidateInput) {
        // Passes as soon as one inner segment exists; the shouldValidateInput flag is not used.
        if (includedQuestionControlsCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Collects mandatory question controls directly and, for required inner segments, recurses
     * into their own mandatory constituents. The first branch is tested first, so a control
     * matching both branches is never recursed into.
     */
    protected List<CMControl> findMandatoryConstituents() {
        final List<CMControl> controlsToCheck = new ArrayList<>();
        for (final CMControl control : includedQuestionControlsContainer.getControls()) {
            if (control instanceof CAbstractQuestionImpl && ((CAbstractQuestionImpl) control).getReference().isMandatory()) {
                controlsToCheck.add(control);
            } else if (control instanceof CInnerComplexQuestionImpl && ((CInnerComplexQuestionImpl) control).isMarkedAsRequired()) {
                controlsToCheck.addAll(((CInnerComplexQuestionImpl) control).findMandatoryConstituents());
            }
        }
        return controlsToCheck;
    }

    /**
     * Returns false for an empty container. Otherwise it stops at the first question control whose
     * required check passes.
     */
    private boolean checkAtLeastOneAnswered() {
        boolean atLeastOneAnswered = false;
        for (final CMControl control : includedQuestionControlsContainer.getControls()) {
            if (control instanceof CAbstractQuestionImpl) {
                atLeastOneAnswered =
                        ((CAbstractQuestionImpl) control).isRequiredValidationPassed(false);
                if (atLeastOneAnswered) {
                    break;
                }
            }
        }
        return atLeastOneAnswered;
    }

    /**
     * Returns true for an empty list. It returns false on the first question control failing its
     * required check or the first upload control with no model object.
     */
    private boolean allMandatoryConstituentsAnswered(final List<CMControl> controlsToCheck) {
        for (final CMControl control : controlsToCheck) {
            if (control instanceof CAbstractQuestionImpl && !((CAbstractQuestionImpl) control).isRequiredValidationPassed(false)) {
                return false;
            } else if (control instanceof CUploadImpl) {
                if (control.getObjectFromModel() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * When the complex root element is marked, its first {@code minCnt} inner questions have to be marked too.
     */
    @Override
    public void setMarkedAsRequired(final boolean markedAsRequired) {
        // Only the outer control propagates the flag, and only to the first minCnt inner segments
        // in container order; unmarking propagates the same way.
        super.setMarkedAsRequired(markedAsRequired);
        if (!(this instanceof CInnerComplexQuestionImpl)) {
            int index = 0;
            for (final CMControl control : includedQuestionControlsContainer.getControls()) {
                if (control instanceof CInnerComplexQuestionImpl && index < minCnt) {
                    ((CInnerComplexQuestionImpl) control).setMarkedAsRequired(markedAsRequired);
                    index++;
                }
            }
        }
    }

    @Override
    protected CControl[] getControlsForRequiredErrorHighlighting() {
        // Only the outer control has a title label, so inner segments fall back to the superclass
        // highlighting.
        return titleLabel == null ? super.getControlsForRequiredErrorHighlighting() : new CControl[]{this, (CControl) titleLabel};
    }

    public CMChapter.BackgroundColor getSegmentBackgroundColor() {
        return segmentBackgroundColor;
    }

    public void setSegmentBackgroundColor(CMChapter.BackgroundColor segmentBackgroundColor) {
        this.segmentBackgroundColor = segmentBackgroundColor;
    }
}
