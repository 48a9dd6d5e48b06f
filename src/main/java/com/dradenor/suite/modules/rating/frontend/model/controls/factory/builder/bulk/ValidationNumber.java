/*
 * Range-checks a numeric answer in a bulk evaluation against the criterion's presentation score
 * bounds. validateNew skips answers marked not applicable and empty fields. Otherwise it formats
 * the entered value for the current user and returns a translated minimum or maximum error, or
 * null when the value lies within the bounds.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.helper.MessageFormatter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;

public class ValidationNumber implements BulkValidationAnswers {

	private Rating rating;
	private double minValue;
	private double maxValue;
	private final BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();
	private CNumberField<BigDecimal> answerNumericField;
	private IAbstractAnswer ratingNumericAnswer;
	
	public ValidationNumber(Rating rating, Criterion criterion, IAbstractAnswer ratingNumericAnswer,
			CNumberField<BigDecimal> answerNumericField) {
		
		this.rating = rating;
		this.ratingNumericAnswer = ratingNumericAnswer;
		this.answerNumericField = answerNumericField;
		// The bounds are copied once as doubles, so later changes to the criterion are not seen by
		// this validator.
		this.minValue = criterion.getMinPresentationScore().doubleValue();
		this.maxValue = criterion.getMaxPresentationScore().doubleValue();
	}
	
	@Override
	public TranslatableLabel validateNew() {
		// A not-applicable answer needs no number, so the range check does not apply.
		if (ratingNumericAnswer.isAnsweredNotApplicable()) {
			return null;
		}
		BigDecimal value = answerNumericField.getValue();
		TranslatableLabel tr = null;
		// An empty field yields no error from this check.
		if (value != null) {
			
			// The value is formatted with the current user's settings, so the message shows it in
			// that user's number format.
			String convertInputValue = bigDecimalConverter.convertToString(value, CurrentUser.get());
			// The value is compared as a double, so its fractional part is kept when checking the
			// bounds.
			if (value.doubleValue() < (minValue)) {
				String message = WicketUtility.getInstance().getTranslation("bulk.evaluation.NumberValidator.minimum");
				// Placeholders in order: the formatted value, the translated answer label, the
				// bound, and the rating name.
				String[] replaceObject = new String[] {
						convertInputValue,
						WicketUtility.getInstance().getTranslation("formPanel.evaluation.answer"),
						String.valueOf(minValue),
						rating.getName() };
					tr = new TranslatableLabel(MessageFormatter.arrayFormat(message, replaceObject), false);
			}	
		
			// Both bounds are inclusive. With bounds 0 to 10, an input of 12 fails here with the
			// maximum message, -1 fails the minimum check above, and 10 passes both.
			if (value.doubleValue() > (maxValue)) {
				String message = WicketUtility.getInstance().getTranslation("bulk.evaluation.NumberValidator.maximum");
				String[] replaceObject = new String[] {
						convertInputValue,
						WicketUtility.getInstance().getTranslation("formPanel.evaluation.answer"),
						String.valueOf(maxValue),
						rating.getName() };
					tr = new TranslatableLabel(MessageFormatter.arrayFormat(message, replaceObject), false);
			}
		}
		return tr;
	}
}
