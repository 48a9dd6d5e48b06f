/*
 * Shows an attachment question as a title text followed by a virtual container that holds one
 * inner panel per entry of attachmentPanels, in insertion order. addAnswerControl builds the title
 * and the container; setDojoType, addButton and drawAttachments all use the container, so they
 * need it to have run first. Callers fill the map through getAttachmentPanels and then call
 * drawAttachments, which empties the container and adds each panel back with its styling and
 * required marking. A validation listener reports an error when some attachments exist but fewer
 * than the minimum count; the required check passes once at least one panel exists.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.attachment;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CInnerComplexQuestionImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.LinkedHashMap;

/**
 * This class implements question control for the attachment question
 *
 */
public class CAttachmentQuestionImpl extends CAbstractQuestionImpl<QLFQuestion, QLFAttachmentAnswer> {

    /**
     * Only setMarkedAsRequired reads this field; drawAttachments uses its own parameter instead.
     */
    private LayoutMode layoutMode = LayoutMode.NONE;

    private CText title;
    /**
     * Null until addAnswerControl runs; it holds both the panels and any buttons added through
     * addButton.
     */
    private CMAutoControlsContainer<CMControl> includedQuestionControlsContainer;

    /**
     * Insertion order matters here: the position of a panel in this map decides whether drawing
     * and required marking treat it as required.
     */
    private LinkedHashMap<IDocumentAttributesContainer, CInnerComplexQuestionImpl> attachmentPanels =
            new LinkedHashMap<IDocumentAttributesContainer, CInnerComplexQuestionImpl>();

    /**
     * Outside DESIGN mode, drawAttachments writes its value as the frameBox attribute of every
     * panel.
     */
    private CMChapter.BackgroundColor segmentBackGroundColor = CMChapter.BackgroundColor.BLUE_DARK;

    public CAttachmentQuestionImpl(IQuestionReference reference, QLFAttachmentAnswer answer) {
        super(reference, answer);

        addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {
            @Override
            public void onValidate(IFeedbackReporter feedbackReporter, IValidatableObjectResolver validatableObjectResolver) {
                // Example: with a minimum of 3, two panels give an error and zero panels give none
                // here, because zero is left to the required check; a null minimum skips the
                // check.
                if (attachmentPanels.size() > 0 && getQuestion().getMinNumberOfRepetitions() != null
                        && attachmentPanels.size() < getQuestion().getMinNumberOfRepetitions()) {
                    feedbackReporter.error(
                            new TranslatableLabel("AnswersValidator.range.min").
                                    setSubstitutor(
                                            new MapBasedSubstitutor(
                                                    MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                                    new String[]{
                                                            "questionTitle", getQuestion().getName().getTranslation(),
                                                            "minimum", String.valueOf(Math.max(1, getQuestion().getMinNumberOfRepetitions()))})),
                            getControlsForRequiredErrorHighlighting()
                    );
                }
            }
        });
    }

    /**
     * Returns the live map, so entries added by callers show only after the next drawAttachments.
     */
    public LinkedHashMap<IDocumentAttributesContainer, CInnerComplexQuestionImpl> getAttachmentPanels() {
        return attachmentPanels;
    }

    /**
     * Propagates the dojo type to the included inner questions.
     */
    @Override
    public void setDojoType(DojoType dojoType) {
        super.setDojoType(dojoType);

        // Only inner complex questions get the new type; buttons in the same container keep
        // theirs.
        for (CMControl control : includedQuestionControlsContainer.getControls()) {
            if (control instanceof CInnerComplexQuestionImpl) {
                ((CInnerComplexQuestionImpl) control).setDojoType(dojoType);
            }
        }
    }


    @Override
    public boolean isRequiredValidationPassed(boolean shallValidateInput) {
        // The flag is ignored; the outcome depends only on whether any panel is present.
        if (attachmentPanels.size() > 0) {
            return true;
        }
        return false;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    protected void addAnswerControl() {
        // The color is chosen each time it is read, so the title is red while the reference is
        // mandatory and uses the default color otherwise.
        title = new CTextImpl() {
            @Override
            public IColor getColor() {
                if (getReference().isMandatory()) {
                    return BasicColor.RED;
                } else {
                    return super.getColor();
                }
            }
        };
        title.setLabel(getQuestionLabel());
        title.setOnLabelClickedAction(new OpenPreviousAnswerAssessmentAction());
        addControl((CMControl) title);


        // Adding the container after the title keeps the panels below the title.
        includedQuestionControlsContainer = new CVirtualLayoutImpl();
        addControl(includedQuestionControlsContainer);
    }

    /**
     * Buttons go into the same container that drawAttachments empties, so any button has to be
     * added again after each draw.
     */
    public void addButton(CMControl button) {
        includedQuestionControlsContainer.addControl(button);
    }

    @Override
    protected QLFAttachment getAnswerConstraint() {
        // Throws ClassCastException if the question's expected format is not a QLFAttachment.
        return (QLFAttachment) getQuestion().getExpectedFormatForAnswer();
    }

    public void drawAttachments(LayoutMode layoutMode) {
        // Remove all from previous draw
        includedQuestionControlsContainer.removeAllControls();

        // Counts panels in map order so the first ones can be marked as required.
        int drawIndex = 0;

        for (CInnerComplexQuestionImpl innerComplexQuestionControl : attachmentPanels.values()) {
            innerComplexQuestionControl.setDojoType(getDojoType());
            ControlUtility.addRenderingBehavior(
                    innerComplexQuestionControl,
                    new BaseAttributeModifier("controlView", "wide").setShouldReplaceEscapeMarkupCharacters(false)
            );

            // DESIGN mode gets no frame color; every other mode does.
            if (!layoutMode.equals(LayoutMode.DESIGN)) {
                ControlUtility.addRenderingBehavior(
                        innerComplexQuestionControl,
                        new BaseAttributeModifier("frameBox", segmentBackGroundColor.getValue()).setShouldReplaceEscapeMarkupCharacters(false)
                );
            }


            // Because && binds tighter than ||, a mandatory reference marks the first panel in any
            // mode. In EDIT mode with a minimum of 2, panels 0 and 1 are marked. This step only
            // ever sets the mark and never clears it.
            if (layoutMode.equals(LayoutMode.EDIT) && getQuestion().getMinNumberOfRepetitions() != null
                    && drawIndex < getQuestion().getMinNumberOfRepetitions()
                    || getReference().isMandatory() && drawIndex == 0) {
                innerComplexQuestionControl.setMarkedAsRequired(true);
            }

            // Each panel gets the mode passed to this call, not the layoutMode field.
            innerComplexQuestionControl.setLayoutMode(layoutMode);

            includedQuestionControlsContainer.addControl(innerComplexQuestionControl);
            drawIndex++;
        }
    }

    /**
     * The controls that will be highlighted when this control fails validation
     *
     * @return an array of control that will be highlighted in case of validation error
     */
    @Override
    protected CControl[] getControlsForRequiredErrorHighlighting() {
        // Both the question and its title are highlighted, so the red title also shows the error.
        return new CControl[]{this, (CControl) title};
    }

    /**
     * In edit mode, passes the required marking to the first attachment panels
     * (at least one, otherwise up to the minimum number of repetitions).
     */
    @Override
    public void setMarkedAsRequired(boolean markedAsRequired) {
        // drawIndex only grows when a panel is marked. In EDIT mode this reaches the first max(1,
        // minimum) panels, for example the first 3 of 5 when the minimum is 3. In other modes no
        // panel is changed.
        int drawIndex = 0;
        for (CInnerComplexQuestionImpl innerComplexQuestionControl : attachmentPanels.values()) {
            if (layoutMode.equals(LayoutMode.EDIT) && (drawIndex < 1 || getQuestion().getMinNumberOfRepetitions() != null
                    && drawIndex < getQuestion().getMinNumberOfRepetitions())) {
                // we mark only panels that represent mandatory inputs like we do for other questions
                innerComplexQuestionControl.setMarkedAsRequired(markedAsRequired);
                drawIndex++;
            }
        }
    }

    public CMChapter.BackgroundColor getSegmentBackGroundColor() {
        return segmentBackGroundColor;
    }

    /**
     * The new color only takes effect on the next drawAttachments call.
     */
    public void setSegmentBackGroundColor(CMChapter.BackgroundColor segmentBackGroundColor) {
        this.segmentBackGroundColor = segmentBackGroundColor;
    }
}
