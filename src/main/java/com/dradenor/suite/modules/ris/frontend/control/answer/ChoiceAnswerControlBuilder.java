/*
 * Builds the criterion controls for a choice answer; every control is bound by PropertyModel to
 * the answer, so edits write directly into it. Plain indicators get a radio group of possible
 * answers and an optional comment. Indicators that use hard facts first show the automatic answer,
 * the hard fact (an aggregation control, or only the hard fact type), a manual-overwrite checkbox
 * and an optional reason. Without an overwrite, the editable controls and the account select stay
 * hidden. The checkbox's immediate callback toggles them, together with the account and date
 * fields from the base builder.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.hardfact.frontend.controls.CHardFactControlImpl;
import com.dradenor.suite.modules.hardfact.frontend.controls.select.single.CHardFactTypeSingleSelectImpl;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.CommentOptions;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.util.ChoiceTypeUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import java.util.ArrayList;
import java.util.Date;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

class ChoiceAnswerControlBuilder extends AnswerControlBuilder<ChoiceAnswer> {

  /**
   * This field and the two below stay null when their control is not installed, which is why state
   * changes go through setStateIfNotNull.
   */
  private CRadioGroup<PossibleAnswer> answersOptionGroup;

  private CTextArea<String> comment;

  private CTextArea<String> reasonForOverwrite;

  @Override
  public CMCriterion buildOldValueControl(final ChoiceAnswer oldAnswer) {
    CTextField<String> automaticAnswer = new CTextFieldImpl<>();
    automaticAnswer.setLabelKey("subtab.result.old.value");
    // The old answer must have a selected PossibleAnswer, because getAnswerLabel reads its title
    // without a null check.
    automaticAnswer.setValue(getAnswerLabel(oldAnswer).getTranslation());
    automaticAnswer.setStateFixed(CControl.ControlState.READONLY);
    criterion.addControlToLeftColumn(automaticAnswer);
    return super.buildOldValueControl(oldAnswer);
  }

  @Override
  protected void installFirstColumn() {
    // Order sets the left-column layout: the hard-fact controls come first, then the radio group
    // and the comment.
    if (isUsingHardFacts()) {
      installAutomaticAnswer();
      installHardFactInformationControl();
      installManualOverwriteCheckBox();
      if(isReasonForOverwriteAllowed()) {
        installReasonForOverwrite();
      }
    }
    installAnswersOptionGroup();
    if(isCommentAllowed()) {
      installCommentTextArea();
    }
    // This runs after every control is installed, so the optional reason and comment are hidden
    // too when they exist.
    if (isUsingHardFacts() && isNotManualOverwrite()) {
      updateControlsStateForAutomaticHardFactAnswer();
    }
  }

  @Override
  protected TranslatableLabel getResultLabel() {
    return getAnswerLabel(answer);
  }

  @Override
  protected void initResultIcon(CText caption) {
    super.initResultIcon(caption);
    // The base icon is set first and then replaced by DATA_SCROL for hard-fact indicators.
    if (getIndicatorType().isUseHardfacts()) {
      caption.setIcon(AnswerIcons.DATA_SCROL);
    }
  }

  @Override
  protected void installAccountSingleSelect() {
    super.installAccountSingleSelect();
    // The account is hidden while a hard fact decides the answer; checking overwrite later makes
    // it READONLY with the current user.
    if (isUpdatedByHardFact()) {
      accountSingleSelect.setStateFixed(CControl.ControlState.INVISIBLE);
    }
  }

  @Override
  protected ChoiceType getIndicatorType() {
    return (ChoiceType) super.getIndicatorType();
  }

  private void updateControlsStateForAutomaticHardFactAnswer() {
    setStateIfNotNull(reasonForOverwrite, CControl.ControlState.INVISIBLE);
    setStateIfNotNull(answersOptionGroup, CControl.ControlState.INVISIBLE);
    setStateIfNotNull(comment, CControl.ControlState.INVISIBLE);
  }

  private boolean isNotManualOverwrite() {
    return !answer.isManualOverwrite();
  }

  private boolean isReasonForOverwriteAllowed() {
    // Any option other than NONE installs the reason field; MANDATORY also makes it required.
    return !getIndicatorType().getReasonForOverwrite().equals(CommentOptions.NONE);
  }

  private void installHardFactInformationControl() {
    // With an aggregation the full hard-fact control is shown; otherwise only the indicator's
    // hard-fact type is shown, read-only.
    if (answer.getAggregation() != null) {
      installHardFactControl();
    } else {
      installHardFactTypeSingleSelect();
    }
  }

  private void installCommentTextArea() {
    comment = new CTextAreaImpl<>();
    comment.setLabelKey("subtab.result.comment");
    // Input is written to the answer's comment property and limited to 1000 characters.
    comment.setModel(new PropertyModel(answer, "comment"));
    comment.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1000));
    criterion.addControlToLeftColumn(comment);
    if (isCommentMandatory()) {
      comment.setRequired(true);
    }
  }

  /**
   * Null-safe setter for optional controls; a null control is skipped.
   */
  private void setStateIfNotNull(CControl control, CControl.ControlState state) {
      if(control != null) {
        control.setStateFixed(state);
      }
    }

  private void installAnswersOptionGroup() {
    answersOptionGroup = new CRadioGroupImpl<>();
      // With hard facts the automatic answer already uses "subtab.result.answer", so the editable
      // group is labelled as the new answer.
      answersOptionGroup.setLabelKey(getIndicatorType().isUseHardfacts() ? "subtab.result.newAnswer" : "subtab.result.answer");
    // Options are copied into a list in the indicator's sorted order.
    answersOptionGroup.setAvailableValues(new ArrayList<>(getIndicatorType().getSortedPossibleAnswers()));
    answersOptionGroup.setValueRenderer(
            new DefaultOptionRenderer<PossibleAnswer>() {
      @Override
      protected String representForDisplaying(PossibleAnswer value) {
        // The title is translated here into the current "ris-module" language, so the renderer's
        // own localization is switched off.
        return value.getTitle().getTranslation(LanguageUtil.getInstance().getCurrentLanguage("ris-module"));
      }
    }.setLocalizeDisplayingRepresentation(false));
    answersOptionGroup.setModel(new PropertyModel(answer, "answer"));
    criterion.addControlToLeftColumn(answersOptionGroup);
  }

  private void installReasonForOverwrite() {
    reasonForOverwrite = new CTextAreaImpl<>();
    reasonForOverwrite.setLabelKey("subtab.result.reasonForOverwrite");
    reasonForOverwrite.setModel(new PropertyModel(answer, "reasonForOverwrite"));
    reasonForOverwrite.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1000));

    criterion.addControlToLeftColumn(reasonForOverwrite);
    // Required only for MANDATORY; other non-NONE options leave it optional.
    if (getIndicatorType().getReasonForOverwrite().equals(CommentOptions.MANDATORY)) {
      reasonForOverwrite.setRequired(true);
    }
  }

  private void installHardFactTypeSingleSelect() {
    CHardFactTypeSingleSelectImpl typeSingleSelect = new CHardFactTypeSingleSelectImpl();
    typeSingleSelect.setLabelKey("subtab.result.hardfact");
    typeSingleSelect.setValue(getIndicatorType().getHardFactType());
    typeSingleSelect.setStateFixed(CControl.ControlState.READONLY);
    criterion.addControlToLeftColumn((CMControl) typeSingleSelect);
  }

  private void installHardFactControl() {
    // Shows the answer's aggregation read-only, using the parent form panel's main frame.
    CHardFactControlImpl hardFactControl = new CHardFactControlImpl(new TranslatableLabel("subtab.result.hardfact"), answer.getAggregation(), parentFormPanel.getMainFrame());
    hardFactControl.setStateFixed(CControl.ControlState.READONLY);
    criterion.addControlToLeftColumn((CMControl) hardFactControl);
  }

  private void installAutomaticAnswer() {
    CTextImpl automaticAnswer = new CTextImpl();
    automaticAnswer.setLabelKey("subtab.result.answer");
    // The field stays empty when the answer has no value yet.
    if (answer.getAnswer() != null) {
      automaticAnswer.setValue(getAutomaticAnswerLabel());
    }
    automaticAnswer.setStateFixed(CControl.ControlState.READONLY);
    criterion.addControlToLeftColumn((CMControl) automaticAnswer);
  }

  private TranslatableLabel getAutomaticAnswerLabel() {
    RiskMultilanguageString mlTitle;

    // A numeric hard-fact value is matched first, then a text hard-fact value; with neither, the
    // indicator's default answer title is used.
    if(answer.getHardfactValue() != null) {
      mlTitle = ChoiceTypeUtil.findAnswerByHardFactValue(IndicatorUtil.getChoiceType(answer.getIndicator()),
              answer.getHardfactValue()).getTitle();
    } else if(answer.getTextHardfactValue() != null) {
      mlTitle = ChoiceTypeUtil.findAnswerByHardFactValue(IndicatorUtil.getChoiceType(answer.getIndicator()),
              answer.getTextHardfactValue()).getTitle();
    } else {
      mlTitle = getIndicatorType().getDefaultValue().getTitle();
    }
    return new TranslatableLabel(mlTitle, LanguageUtil.getInstance().getCurrentLanguage("ris-module"));
  }

  private void installManualOverwriteCheckBox() {
    CCheckBox manualOverwrite = new CCheckBoxImpl();
    manualOverwrite.setModel(new PropertyModel(answer, "manualOverwrite"));
    manualOverwrite.setLabelKey("subtab.result.manualOverwrite");
    criterion.addControlToLeftColumn((CMControl) manualOverwrite);
    // When the indicator forbids overwriting, the checkbox is read-only, so the automatic answer
    // cannot be replaced.
    if (!getIndicatorType().isAllowOverwrite()) {
      manualOverwrite.setStateFixed(CControl.ControlState.READONLY);
    }
    // IMMEDIATELY makes the callback run as soon as the box changes, so the other controls show or
    // hide without a form submit.
    manualOverwrite.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
    manualOverwrite.setOnValueChangedCommand(new ICommand() {

      @Override
      public void execute() {
        updateControlsStateOnManualOverwriteChange();
      }
    });
  }

  private void updateControlsStateOnManualOverwriteChange() {
    // Unchecked: the editable controls and the account are hidden, and the date goes back to the
    // answer's creation time. Checked: they become ACTIVE, the account is shown read-only with the
    // current user, and the date is set to now. dateTimeField is used without a null check.
    if (!answer.isManualOverwrite()) {
      setStateIfNotNull(reasonForOverwrite, CControl.ControlState.INVISIBLE);
      setStateIfNotNull(answersOptionGroup, CControl.ControlState.INVISIBLE);
      setStateIfNotNull(comment, CControl.ControlState.INVISIBLE);
      accountSingleSelect.setStateFixed(CControl.ControlState.INVISIBLE);
      dateTimeField.setValue(answer.getCreatedOn());
    } else {
      setStateIfNotNull(reasonForOverwrite, CControl.ControlState.ACTIVE);
      setStateIfNotNull(answersOptionGroup, CControl.ControlState.ACTIVE);
      setStateIfNotNull(comment, CControl.ControlState.ACTIVE);
      accountSingleSelect.setStateFixed(CControl.ControlState.READONLY);
      accountSingleSelect.setValue(CurrentUser.get());
      dateTimeField.setValue(new Date());
    }
  }

  private TranslatableLabel getAnswerLabel(final ChoiceAnswer answer) {
    // Reads the answer's selected PossibleAnswer title, so the answer must not be null here.
    return new TranslatableLabel(answer.getAnswer().getTitle(),
            LanguageUtil.getInstance().getCurrentLanguage("ris-module"));
  }

  private boolean isUpdatedByHardFact() {
    // True only for hard-fact indicators whose answer has not been manually overwritten.
    if (getIndicatorType().isUseHardfacts() && !answer.isManualOverwrite()) {
      return true;
    }
    return false;
  }

  private boolean isUsingHardFacts() {
    return getIndicatorType().isUseHardfacts();
  }

}
