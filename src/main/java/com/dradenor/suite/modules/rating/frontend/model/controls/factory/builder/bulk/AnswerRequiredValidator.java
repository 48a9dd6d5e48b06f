/*
 * Checks one answer control in a bulk evaluation and returns a translated error label when a
 * required answer has no value. validateNew first asks the overridable isAnswerRequired, then
 * checks the control value and the not-applicable flag. It returns null when the answer passes.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.helper.MessageFormatter;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

public class AnswerRequiredValidator implements BulkValidationAnswers {

	private CEditable controlField;
	private IAbstractAnswer answer;
	private Rating rating;
	
	public AnswerRequiredValidator(CEditable controlField, IAbstractAnswer answer, Rating rating) {		
		this.controlField = controlField;
		this.answer = answer;
		this.rating = rating;
	}
	
	@Override
	public TranslatableLabel validateNew() {
		// Null means the answer is valid, so callers get a label only on failure.
		TranslatableLabel label = null;
		boolean isRequired = isAnswerRequired();
		//validate control as it might be fields from hardfact panel
		if (isRequired && controlField.getValue() == null 
				&&  ! answer.isAnsweredNotApplicable()) {
			// MessageFormatter fills the translated text with the question name and then the
			// rating name, in that order.
			String message = WicketUtility.getInstance().getTranslation("bulk.evaluation..RequiredValidator.criterion");
			String[] replaceObject = new String[] {
					answer.getQuestion().getName().getTranslation(),
					rating.getName() };
			label = new TranslatableLabel(MessageFormatter.arrayFormat(message, replaceObject), false);
		}
		return label;
	}

	protected boolean isAnswerRequired() {
		//... value is required if it is not automatically evaluated...
		if (answer instanceof HardFactAnswer && ((HardFactAnswer)answer).isManualOverwrite() 
			||  ! ( answer instanceof HardFactAnswer)) { 
			// Any answer that is not a HardFactAnswer is always required. A hard fact is required
			// only when it has been manually overwritten.
			return true;	
		} 
		return false;
	}

	/**
	 * Gives subclasses access to the answer, since the field is private here.
	 */
	protected IAbstractAnswer getAnswer() {
		return answer;
	}

}
