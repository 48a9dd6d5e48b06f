/*
 * Checks that a comment text area holds text when it is mandatory, and builds a translated error
 * naming the criterion and the rating. Mandatory status comes either from a fixed flag or from an
 * IDefineMandatory callback. The callback is asked on each validateNew call, so its answer can
 * change after construction.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.helper.MessageFormatter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

public class TextAreaValidator implements BulkValidationAnswers {
	
	private IDefineMandatory defineReqairedCommand;
	private CTextArea commentControl;
	private Criterion criterion;
	private Rating rating;
	private String translation;
	/**
	 * Stays false when the callback constructor is used.
	 */
	boolean required = false;
	
	public TextAreaValidator(Rating rating, CTextArea commentControl, Criterion criterion, boolean required, 
			String translation) {
		this.commentControl = commentControl;
		this.criterion = criterion;
		this.required = required;
		this.rating = rating;
		this.translation = translation;
	}
	
	public TextAreaValidator(Rating rating, CTextArea commentControl, Criterion 
			criterion, IDefineMandatory defineReqairedCommand, String translation) {
		
		this.commentControl = commentControl;
		this.criterion = criterion;
		this.defineReqairedCommand = defineReqairedCommand;
		this.rating = rating;
		this.translation = translation;
	}
	
	@Override
	public TranslatableLabel validateNew() {
		TranslatableLabel tr = null;
		// The && binds before the ||, so the callback counts only when it is set, and the fixed
		// flag is ORed in afterwards. With the callback constructor, required is false and the
		// callback alone decides.
		boolean r =  defineReqairedCommand != null && defineReqairedCommand.isRequired() || required; 
		// Both null and the empty string count as missing, while whitespace-only text passes.
		if (r && (commentControl.getValue() == null || commentControl.getValue().equals("")))  {
			// The message key comes from the caller, so the wording depends on who builds the
			// validator.
			String message = WicketUtility.getInstance().getTranslation(translation);
			String[] replaceObject = new String[] {
					criterion.getName().getTranslation(),
					rating.getName() };
			tr = new TranslatableLabel(MessageFormatter.arrayFormat(message, replaceObject), false);
		}
		return tr;
	}
}
