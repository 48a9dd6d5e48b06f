/*
 * Validates one possible answer of a choice indicator against the hard-fact type configured on its
 * choice type. For a single-text hard fact, the answer needs a text that RegularExpressionUtil
 * accepts as a regular expression. For a single-number hard fact, the answer's own min/max range
 * must be ordered and must not overlap the range of any other answer in the same choice type.
 * Other data types pass without checks. Text failures put the answer's translated title into the
 * message as a substitution parameter.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;

import java.math.BigDecimal;

public class PossibleAnswerValidator {

    public void validateHardFactPossibleAnswer(final PossibleAnswer possibleAnswer, final ChoiceType choiceType) {
        final HardFactType hardFact = choiceType.getHardFactType();
        // Data type names are enum constants, so comparing them by identity is sufficient.
        if (hardFact.getDataType().getName() == DataTypeNameEnum.SINGLE_TEXT) {
            validateTextHardfactPossibleAnswer(possibleAnswer);
        } else if (hardFact.getDataType().getName() == DataTypeNameEnum.SINGLE_NUMBER) {
            validateNumberHardfactPossibleAnswer(possibleAnswer, choiceType);
        }
    }

    private void validateTextHardfactPossibleAnswer(final PossibleAnswer possibleAnswer) {
        // A null text fails with the missing key before the regular-expression check is reached,
        // so isRegExpValid never receives null from this path.
        if (possibleAnswer.getHardfactText() == null) {
            throwBusinessExceptionWithTitleParam("exception.ris.indicator.choiceType.hardfact.text.missing", possibleAnswer);
        }
        if (!RegularExpressionUtil.isRegExpValid(possibleAnswer.getHardfactText())) {
            throwBusinessExceptionWithTitleParam("exception.ris.indicator.choiceType.hardfact.text.invalid", possibleAnswer);
        }
    }

    private void validateNumberHardfactPossibleAnswer(final PossibleAnswer possibleAnswer, final ChoiceType choiceType) {
        final BigDecimal minHardfact = possibleAnswer.getMinHardfact();
        final BigDecimal maxHardfact = possibleAnswer.getMaxHardfact();

        // The answer's own range must have min <= max when both bounds are set; equal bounds pass.
        if (minHardfact != null && maxHardfact != null && minHardfact.compareTo(maxHardfact) > 0) {
            throwBusinessException("exception.ris.indicator.choiceType.hardfact");
        }

        // Other answers are identified by equals, so only answers not equal to this one are
        // compared. Because ChoiceIndicatorValidator calls this method for every answer, each pair
        // is checked from both sides.
        for (final PossibleAnswer curPossibleAnswer : choiceType.getPossibleAnswers()) {
            if (!curPossibleAnswer.equals(possibleAnswer)) {
                // Rejects combinations that must overlap: an answer with no bounds at all, or two
                // answers both open below, or both open above. After this guard, each of the next
                // four checks dereferences only bounds that are known to be non-null.
                if ((minHardfact == null && maxHardfact == null)
                        || (curPossibleAnswer.getMinHardfact() == null && curPossibleAnswer.getMaxHardfact() == null)
                        || (minHardfact == null && curPossibleAnswer.getMinHardfact() == null)
                        || (maxHardfact == null && curPossibleAnswer.getMaxHardfact() == null)) {
                    throwBusinessException("exception.ris.indicator.choiceType.hardfact");
                }

                // A range that is open below must end at or before the other answer's minimum. For
                // example, max 10 against another min of 10 passes, and against a min of 5 it
                // fails. This relies on BigDecimal.compareTo returning exactly 1 or -1, which
                // ignores scale.
                if (minHardfact == null && maxHardfact.compareTo(curPossibleAnswer.getMinHardfact()) == 1) {
                    throwBusinessException("exception.ris.indicator.choiceType.hardfact");
                }
                // A range that is open above must start at or after the other answer's maximum.
                if (maxHardfact == null && minHardfact.compareTo(curPossibleAnswer.getMaxHardfact()) == -1) {
                    throwBusinessException("exception.ris.indicator.choiceType.hardfact");
                }
                // The same two rules are then applied with this answer's range as the closed side
                // and the other answer's range open-ended.
                if (curPossibleAnswer.getMinHardfact() == null && curPossibleAnswer.getMaxHardfact().compareTo(minHardfact) == 1) {
                    throwBusinessException("exception.ris.indicator.choiceType.hardfact");
                }
                if (curPossibleAnswer.getMaxHardfact() == null && curPossibleAnswer.getMinHardfact().compareTo(maxHardfact) == -1) {
                    throwBusinessException("exception.ris.indicator.choiceType.hardfact");
                }
                // Two closed ranges overlap when this max is above the other's min and this min is
                // below the other's max. Touching ends such as [0,10] and [10,20] pass because
                // both comparisons are strict.
                if (minHardfact != null && maxHardfact != null && curPossibleAnswer.getMinHardfact() != null && curPossibleAnswer.getMaxHardfact() != null
                        && maxHardfact.compareTo(curPossibleAnswer.getMinHardfact()) == 1
                        && minHardfact.compareTo(curPossibleAnswer.getMaxHardfact()) == -1) {
                    throwBusinessException("exception.ris.indicator.choiceType.hardfact");
                }
            }
        }
    }

    private void throwBusinessException(final String messageKey) {
        throw new BusinessException(new TranslatableLabel(messageKey));
    }

    private void throwBusinessExceptionWithTitleParam(final String messageKey, final PossibleAnswer possibleAnswer) {
        // The title is read through getTitle().getTranslation() and passed to SimpleSubstitutor as
        // the message parameter.
        final String title = possibleAnswer.getTitle().getTranslation();
        throw new BusinessException(new TranslatableLabel(messageKey).setSubstitutor(new SimpleSubstitutor(title)));
    }
}
