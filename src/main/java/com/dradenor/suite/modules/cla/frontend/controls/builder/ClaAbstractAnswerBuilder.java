/*
 * Builds the UI control for one criterion answer. createCriterionControl stores the answer and
 * creates a fresh criterion control, then fills the caption, the left column, a separator and the
 * right column in that order, all through the shared answer and criterionControl fields.
 * Subclasses supply the answer input through initAnswerControl and the caption text through
 * getAnswerCaptionLabel. They may also replace the result icon or the state evaluators for
 * comments and for the updated-by field. The right column shows the description when present, then
 * the author, the timestamp and the previous answer representation.
 */
package com.dradenor.suite.modules.cla.frontend.controls.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.kernel.converter.impl.DateTimeConverter;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCommentOptions;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.CClaCriterionImpl;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.CMClaCriterion;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.ClaAnswerIcons;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.selectable.renderer.DateToDateTimeOptionRenderer;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Date;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

public abstract class ClaAbstractAnswerBuilder implements IClaAnswerBuilder {

    /**
     * Control under construction; it is replaced on every createCriterionControl call, so one
     * builder instance holds only the control for the most recent answer.
     */
    protected CMClaCriterion criterionControl;

    /**
     * Answer being rendered; every init step and the caption model read it, so it must be set
     * before any of them run.
     */
    protected ClaAbstractAnswer answer;

    /**
     * {@inheritDoc}
     */
    @Override
    public CMClaCriterion createCriterionControl(final ClaAbstractAnswer answer) {
        // Both fields are assigned before the init calls because each of those calls reads answer
        // and adds to criterionControl.
        this.answer = answer;
        criterionControl = new CClaCriterionImpl();
        this.initCaption();
        this.initLeftColumn();
        criterionControl.addControl(new CSeparatorImpl());
        this.initRightColumn();

        return criterionControl;
    }

    /**
     * Returns null when no answer is set; callers in this class use the result directly, so they
     * rely on answer having been set first.
     */
    protected ClaCriterion getCriterion() {
        if (answer != null) {
            return answer.getCriterion();
        }
        return null;
    }

    /**
     * Subclass hook that adds the answer input to the left column; it runs first there, before the
     * comment area.
     */
    protected abstract void initAnswerControl();

    private void initLeftColumn() {
        this.initAnswerControl();
        this.initComments();
    }

    private void initRightColumn() {
        this.initDescription();
        this.initUpdatedBy();
        this.initUpdatedOn();
        this.initOldValue();
    }

    private void initCaption() {
        criterionControl.setLabel(new TranslatableLabel(getCriterion().getTitle(), LanguageUtil.getInstance()
                .getCurrentLanguage("cla-module")));
        CText answerAndIcon = new CTextImpl();
        // getObject is overridden so the caption is computed on every read rather than once, and
        // it follows later changes to the answer. With no answer step set it yields an empty
        // label, so getAnswerCaptionLabel is only reached when one exists.
        answerAndIcon.setModel(new Model<TranslatableLabel>() {

            @Override
            public TranslatableLabel getObject() {
                if (answer.getAnswer() != null) {
                    return getAnswerCaptionLabel();
                } else
                    return new TranslatableLabel();
            }
        });

        this.initResultIcon(answerAndIcon);
        criterionControl.setResultLabelControl(answerAndIcon);
    }

    protected abstract TranslatableLabel getAnswerCaptionLabel();

    /**
     * Shows the comment icon only for a non-null, non-empty comment, so an empty string gives no
     * icon; subclasses may override this to choose a different icon.
     */
    protected void initResultIcon(final CText answerAndIcon) {
        if (answer.getComment() != null && !answer.getComment().isEmpty()) {
            answerAndIcon.setIcon(ClaAnswerIcons.COMMENT);
        }
    }

    protected void initComments() {
        // The comment area is added for any comment option other than NONE and is marked required
        // only for MANDATORY. It is bound to the answer's comment property, so edits write
        // straight into the answer, and it is limited to 1000 characters.
        if (!this.getCriterion().getCriterionType().getCommentOptions().equals(ClaCommentOptions.NONE)) {
            @SuppressWarnings("unchecked")
            CTextArea<String> commentArea = (CTextArea) new CTextAreaImpl();
            commentArea.setLabelKey("subtab.result.comment");
            commentArea.setModel(new PropertyModel<String>(answer, "comment"));
            commentArea.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1000));
            commentArea.setStateEvaluator(this.getStateEvaluatorForComments());
            criterionControl.addControlToLeftColumn((CMControl) commentArea);
            if (this.getCriterion().getCriterionType().getCommentOptions().equals(ClaCommentOptions.MANDATORY)) {
                commentArea.setRequired(true);
            }
        }
    }

    /**
     * Default comment state: read-only in VIEW mode and editable in any other box mode.
     */
    protected IStateEvaluatorNew getStateEvaluatorForComments() {
        return new IStateEvaluatorNew() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (boxModeHolder.getValue().equals(BoxMode.VIEW)) {
                    return CControl.ControlState.READONLY;
                }
                return CControl.ControlState.ACTIVE;
            }
        };
    }

    private void initDescription() {
        // The description field appears only when the description has a non-empty translation; it
        // shows the full multilanguage value and is fixed read-only.
        if (getCriterion().getDescription().getTranslation() != null && !getCriterion().getDescription().getTranslation().isEmpty()) {
            Class<ClaMultilanguageString> type = ClaMultilanguageString.class;
            CSmartMultiLanguageAreaImpl descriptionField = new CSmartMultiLanguageAreaImpl(type);
            descriptionField.setLabelKey("subtab.result.description");
            descriptionField.setValue(getCriterion().getDescription());
            descriptionField.setStateFixed(CControl.ControlState.READONLY);
            criterionControl.addControlToRightColumn(descriptionField);
        }
    }

    protected void initUpdatedBy() {
        // Shows the answer's creator as the updated-by user, with extra entity fields hidden and a
        // no-op change command. Subclasses can replace its evaluator through
        // getStateEvaluatorForUpdatedBy.
        CInternalUserSingleSelectImpl updatedBy = new CInternalUserSingleSelectImpl();
        updatedBy.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
        updatedBy.setLabelKey("subtab.result.updateBy");
        updatedBy.setValue((InternalAccount) (Object) answer.getCreatedBy());
        updatedBy.setOnValueChangedCommand(new EmptyCommand());
        updatedBy.setStateFixed(CControl.ControlState.READONLY);
        updatedBy.setStateEvaluator(this.getStateEvaluatorForUpdatedBy());
        criterionControl.addControlToRightColumn(updatedBy);
    }

    /**
     * Default updated-by evaluator: read-only regardless of box mode.
     */
    protected IStateEvaluatorNew getStateEvaluatorForUpdatedBy() {
        return new IStateEvaluatorNew() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                return CControl.ControlState.READONLY;
            }
        };
    }

    private void initUpdatedOn() {
        // Shows the answer's creation time as the update time, formatted through a date-time
        // converter and fixed read-only.
        CStatusField<Date> updatedOn = new CStatusFieldImpl();
        updatedOn.setLabelKey("subtab.result.updateOn");
        updatedOn.setValue(answer.getCreatedOn());
        updatedOn.setValueRenderer(new DateToDateTimeOptionRenderer(new DateTimeConverter()));
        updatedOn.setStateFixed(CControl.ControlState.READONLY);
        criterionControl.addControlToRightColumn((CMControl) updatedOn);
    }

    private void initOldValue() {
        // Shows the previous answer's representation as read-only text, labelled through a
        // TranslatableLabel key rather than setLabelKey.
        CTextField<String> oldValue = new CTextFieldImpl();
        oldValue.setLabel(new TranslatableLabel("subtab.result.oldValue"));
        oldValue.setValue(answer.getRepresentationOfPreviousAnswer());
        oldValue.setStateFixed(CControl.ControlState.READONLY);
        criterionControl.addControlToRightColumn(oldValue);
    }
}
