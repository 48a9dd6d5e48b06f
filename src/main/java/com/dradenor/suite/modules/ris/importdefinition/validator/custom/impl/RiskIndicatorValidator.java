/*
 * Checks the imported answers against the template's scorecard. For each non-calculated indicator
 * it looks up the answer by the indicator's code: number indicators must parse as a double within
 * the optional minimum and maximum, and choice indicators must match one of their possible
 * answers. Missing or empty answers, and other indicator types, pass unchecked. The first failing
 * answer throws ImportBusinessException with the answer as substitution.
 */
package com.dradenor.suite.modules.ris.importdefinition.validator.custom.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.ScorecardPointer;
import com.dradenor.suite.modules.ris.importdefinition.RiskImportUtils;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;
import com.dradenor.suite.modules.ris.importdefinition.validator.custom.ICustomRiskAssessmentInfoValidator;

import java.math.BigDecimal;
import java.util.Set;

public class RiskIndicatorValidator implements ICustomRiskAssessmentInfoValidator<RiskAssessmentInfo> {

	@Override
	public void validate(RiskAssessmentInfo assessmentInfo, Template template) {
        // A null template gives NullPointerException here rather than the translated not-found
        // error.
        Preconditions.checkNotNull(template);
		ScorecardPointer scorecardPointer = template.getScorecardPointer();
        final Set<IndicatorReference> indicatorReferences = scorecardPointer.getScorecard().getIndicatorReferences();
        for (IndicatorReference indicatorReference : indicatorReferences) {
            // calculated indicators are not checked against the imported answers
            if(indicatorReference.getIndicator().getIndicatorType().isInstanceOf(CalculatedType.class)) {
                continue;
            }
            // Answers whose codes match no scorecard indicator are never examined.
            String code = indicatorReference.getIndicatorPointer().getCode();
			validateIndicator(indicatorReference, assessmentInfo.getAnswers().get(code));
        }
    }

	private void validateIndicator(final IndicatorReference indicatorReference, final String answer) {

		// Null means no answer was imported for this indicator; an empty answer is skipped too, so
		// no answer is required here.
		if (answer == null || answer.length() == 0) {
			return;
		}

		final IndicatorType indicatorType = indicatorReference.getIndicator().getIndicatorType();

		if (indicatorType instanceof NumberType) {
			double numAnswer;
			try {
				// Accepts forms such as "2.5" or "1e3"; an answer such as "abc" becomes the
				// invalid-type error.
				numAnswer = Double.parseDouble(answer);
			} catch (NumberFormatException ex) {
				throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.invalid.answer.type")
						.setSubstitutor(new SimpleSubstitutor(answer)));
			}
			checkAnswerInRange((NumberType) indicatorType, numAnswer);
		} else if (indicatorType instanceof ChoiceType) {
			final ChoiceType indType = (ChoiceType) indicatorType;
			final Set<PossibleAnswer> possibleAnswers = indType.getPossibleAnswers();
			// Matching against the possible answers is done entirely by the helper.
			if (!RiskImportUtils.isPossibleAnswerExists(possibleAnswers, answer)) {
				throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.indicator.choice.not.found")
						.setSubstitutor(new SimpleSubstitutor(answer)));
			}
		}
    }

	/**
	 * Bounds are inclusive and a null bound leaves that side open: with maximum 10, an answer of
	 * 10 passes and 10.5 throws the greater error; with minimum 0, -1 throws the less error. The
	 * substitution prints the parsed double, so "7" shows as "7.0".
	 */
	private void checkAnswerInRange(final NumberType indicatorType, final double numAnswer) {

		if (indicatorType.getMaximumValue() != null && indicatorType.getMaximumValue().compareTo(BigDecimal.valueOf(numAnswer)) < 0) {
			throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.indicator.answer.greater")
					.setSubstitutor(new SimpleSubstitutor(String.valueOf(numAnswer))));
		}
		if (indicatorType.getMinimumValue() != null && indicatorType.getMinimumValue().compareTo(BigDecimal.valueOf(numAnswer)) > 0) {
			throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.indicator.answer.less")
					.setSubstitutor(new SimpleSubstitutor(String.valueOf(numAnswer))));
		}
	}
}
