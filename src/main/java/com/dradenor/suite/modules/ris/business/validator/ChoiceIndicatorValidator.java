/*
 * Checks a choice indicator's configuration before it is saved. It requires at least one possible
 * answer and a default value. Tolerance and target must be set in pairs on each side, and the set
 * bounds must be in order. When hard facts are used, each answer is also checked through the
 * injected PossibleAnswerValidator. Checks run in a fixed order and the first failure throws a
 * BusinessException with a translatable message key, so later checks are never reached; release
 * performs no checks.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

import org.springframework.beans.factory.annotation.Required;

public class ChoiceIndicatorValidator implements HistorizableObjectValidator<Indicator> {

    private PossibleAnswerValidator possibleAnswerValidator;

    @Override
    public void validateOnSave(final Indicator object) {
        final ChoiceType choiceType = IndicatorUtil.getChoiceType(object);
        // Only an empty answer list fails, since size below 1 means zero answers.
        if (choiceType.getPossibleAnswers().size() < 1) {
            throwBusinessException("exception.ris.indicator.choiceType.size");
        }

        if (choiceType.getDefaultValue() == null) {
            throwBusinessException("exception.ris.indicator.choiceType.default");
        }

        // Min tolerance and min target must be both set or both null, and the next check covers
        // the other half of that pair; the two checks after it apply the same pairing to the max
        // side. The message keys reuse the numberType namespace.
        if (choiceType.getMinTolerance() != null && choiceType.getMinTarget() == null) {
            throwBusinessException("exception.ris.indicator.numberType.minMin.target");
        }

        if (choiceType.getMinTarget() != null && choiceType.getMinTolerance() == null) {
            throwBusinessException("exception.ris.indicator.numberType.minMin.tolerant");
        }

        if (choiceType.getMaxTolerance() != null && choiceType.getMaxTarget() == null) {
            throwBusinessException("exception.ris.indicator.numberType.maxMax.target");
        }

        if (choiceType.getMaxTarget() != null && choiceType.getMaxTolerance() == null) {
            throwBusinessException("exception.ris.indicator.numberType.maxMax.tolerant");
        }

        // Bounds are compared by their translated values, and only a result above zero throws, so
        // equal values pass. The required order is minTolerance <= minTarget <= maxTarget <=
        // maxTolerance. For example, 1, 2, 5, 4 fails at the third comparison because maxTarget 5
        // is greater than maxTolerance 4.
        if (choiceType.getMinTolerance() != null && choiceType.getMinTarget() != null
                && choiceType.getMinTolerance().getTranslatedValue().compareTo(choiceType.getMinTarget().getTranslatedValue()) > 0) {
            throwBusinessException("exception.ris.indicator.numberType.minTarget");
        }

        if (choiceType.getMinTarget() != null && choiceType.getMaxTarget() != null
                && choiceType.getMinTarget().getTranslatedValue().compareTo(choiceType.getMaxTarget().getTranslatedValue()) > 0) {
            throwBusinessException("exception.ris.indicator.numberType.maxTarget");
        }

        if (choiceType.getMaxTarget() != null && choiceType.getMaxTolerance() != null
                && choiceType.getMaxTarget().getTranslatedValue().compareTo(choiceType.getMaxTolerance().getTranslatedValue()) > 0) {
            throwBusinessException("exception.ris.indicator.numberType.maxTolerance");
        }

        // Each answer is passed together with the whole choice type, so the answer validator can
        // compare it against its sibling answers.
        if (choiceType.isUseHardfacts()) {
            for (PossibleAnswer curAnswer : choiceType.getPossibleAnswers()) {
                possibleAnswerValidator.validateHardFactPossibleAnswer(curAnswer, choiceType);
            }
        }
    }

    @Override
    public void validateOnRelease(final Indicator object) {
        /* nothing to check */
    }

    /**
     * Always throws, so every check that calls it ends validation at that point.
     */
    private void throwBusinessException(final String messageKey) {
        throw new BusinessException(new TranslatableLabel(messageKey));
    }

    /**
     * Marked as a mandatory Spring dependency; validateOnSave dereferences it whenever hard facts
     * are used.
     */
    @Required
    public void setPossibleAnswerValidator(final PossibleAnswerValidator possibleAnswerValidator) {
        this.possibleAnswerValidator = possibleAnswerValidator;
    }
}
