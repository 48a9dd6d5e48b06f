/*
 * Assembles the collapsible criterion control that shows one answer to an indicator. A caller sets
 * the answer (and, for subclasses, the parent form panel) and then calls buildControl.
 * buildControl creates a fresh criterion, adds a result caption, lets the subclass fill the left
 * column, and adds read-only description, user and date fields on the right. Every step reads the
 * answer field, so setAnswer must come first. buildOldValueControl works on the criterion from the
 * last buildControl call, so it must come after that call.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.kernel.converter.impl.DateTimeConverter;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CUserSingleSelectImpl;
import com.dradenor.suite.modules.ris.domain.indicator.CommentOptions;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.DateToDateTimeOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.Date;

import org.apache.wicket.model.Model;

/**
 * Basic builder for various {@link CMCriterion}. This builder providers basic controls into each {@link CMCriterion},
 * such as {@link CUserSingleSelectImpl} and {@link CStatusField}. The first column is filled by the specific
 * builder ({@link #installFirstColumn()}).
 *
 */
public abstract class AnswerControlBuilder<T extends AbstractAnswer> {
	protected static final String OLD_VALUE_LABEL_KEY = "subtab.result.old.value";

	protected CMCriterion criterion;
	protected CUserSingleSelectImpl accountSingleSelect;
	protected CStatusField<Date> dateTimeField;
	protected IMFormPanel parentFormPanel;
	protected T answer;

	/**
	 * The order matters: initCriterion replaces the criterion, so every later step writes into the
	 * new one, and calling buildControl again drops the previous criterion.
	 */
	public CMCriterion buildControl() {
		initCriterion();
		initAnswerCaption();
		installFirstColumn();
		UIUtil.newColumn(criterion);
		installSecondColumn();

		return criterion;
	}

	protected abstract void installFirstColumn();

	protected abstract TranslatableLabel getResultLabel();

	/**
	 * By default this only adds the comment icon when the answer has a non-empty comment;
	 * subclasses can override it to choose other icons.
	 */
	protected void initResultIcon(CText caption) {
		if (hasNotEmptyComment()) {
			caption.setIcon(AnswerIcons.COMMENT);
		}
	}

	private void installSecondColumn() {
		// The description field appears only when the indicator's description has a translation.
		if (!getIndicator().getDescription().hasNoTranslation()) {
			installDescriptionField();
		}

		if (showAccount()) {
			installAccountSingleSelect();
		}

		// The date box is always added, after the optional description and user fields.
		installDateBox();
	}

	/**
	 * Creates answer label and sets it into {@link CMCriterion}
	 */
	private void initAnswerCaption() {
		CText answerAndIcon = new CTextImpl();
		// The model is read on each render, so the caption follows the answer's current value.
		// While the answer has no value, an empty label is shown and getResultLabel is not called.
		answerAndIcon.setModel(new Model<TranslatableLabel>() {
			@Override
			public TranslatableLabel getObject() {
				return answer.getAnswer() != null ? getResultLabel() : new TranslatableLabel();
			}
		});
		initResultIcon(answerAndIcon);
		criterion.setResultLabelControl(answerAndIcon);
	}

	/**
	 * An empty comment string counts as no comment, the same as null.
	 */
	private boolean hasNotEmptyComment() {
		if (answer.getComment() != null && !answer.getComment().isEmpty()) {
			return true;
		}
		return false;
	}

	private void initCriterion() {
		criterion = new CCriterionImpl();
		// The caption text is built from the indicator title in the current language of
		// ris-module; the shield icon comes from the answer.
		criterion.setLabel(new TranslatableLabel(getIndicator().getTitle(), LanguageUtil.getInstance()
				.getCurrentLanguage("ris-module")));
		criterion.setCaptionIcon(answer.getShieldIcon());
	}

	private void installDescriptionField() {
		CTextArea<String> descriptionTextArea = new CTextAreaImpl();
		descriptionTextArea.setLabelKey("subtab.result.description");
		descriptionTextArea.setValue(getIndicator().getDescription().getTranslation());
		descriptionTextArea.setStateFixed(CControl.ControlState.READONLY);
		criterion.addControlToRightColumn(descriptionTextArea);
	}

	protected void installAccountSingleSelect() {
		// Read-only user field showing the answer's creator. The EmptyCommand makes value changes
		// trigger nothing, and the additional fields of the selected user are hidden.
		accountSingleSelect = (CUserSingleSelectImpl) new CInternalUserSingleSelectImpl();
		accountSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
		accountSingleSelect.setLabelKey("subtab.result.updateBy");
		accountSingleSelect.setValue(answer.getCreatedBy());
		accountSingleSelect.setOnValueChangedCommand(new EmptyCommand());
		accountSingleSelect.setStateFixed(CControl.ControlState.READONLY);
		criterion.addControlToRightColumn(accountSingleSelect);
	}

	private void installDateBox() {
		dateTimeField = (CStatusField) new CStatusFieldImpl();
		dateTimeField.setStateFixed(CControl.ControlState.READONLY);
		dateTimeField.setLabelKey("subtab.result.updateOn");
		dateTimeField.setValue(answer.getCreatedOn());
		// Renders the stored creation Date with both date and time through DateTimeConverter.
		dateTimeField.setValueRenderer((IOptionRenderer) new DateToDateTimeOptionRenderer(new DateTimeConverter()));
		criterion.addControlToRightColumn(dateTimeField);
	}

	protected Indicator getIndicator() {
		// Returns null when there is no answer; callers that chain on the result need setAnswer to
		// have been called first.
		if (answer != null) {
			return answer.getIndicator();
		}
		return null;
	}

	protected boolean showAccount() {
		return true;
	}

	protected boolean isCommentMandatory() {
		return getIndicatorType().getCommentOptions().equals(CommentOptions.MANDATORY);
	}

	/**
	 * MANDATORY also counts as allowed here, because only NONE forbids a comment. Example:
	 * MANDATORY makes both isCommentMandatory and isCommentAllowed true, while NONE makes both
	 * false.
	 */
	protected boolean isCommentAllowed() {
		return !getIndicatorType().getCommentOptions().equals(CommentOptions.NONE);
	}

	protected IndicatorType getIndicatorType() {
		if (answer != null) {
			return answer.getIndicator().getIndicatorType();
		}
		return null;
	}

	public void setAnswer(T answer) {
		this.answer = answer;
	}

	public void setParentFormPanel(IMFormPanel parentFormPanel) {
		this.parentFormPanel = parentFormPanel;
	}

	public CMCriterion buildOldValueControl(T oldAnswer) {
		// Colors the criterion from the last buildControl call blue; subclasses can add the old
		// answer's controls on top of it.
		criterion.setBackgroundColor(BasicColor.BLUE);
		return criterion;
	}
}
