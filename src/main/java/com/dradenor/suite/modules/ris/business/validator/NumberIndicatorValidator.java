/*
 * Validates the numeric bounds of a number indicator before save. It enforces minimum <= default
 * <= maximum and keeps every tolerance and target within the minimum and maximum. Tolerance and
 * target must be set in pairs on each side, ordered minTolerance <= minTarget <= maxTarget <=
 * maxTolerance. Every comparison skips a bound that is null, so an indicator with no bounds
 * passes. The first rule that fails throws a BusinessException with its own message key, and
 * release performs no checks.
 */
package com.dradenor.suite.modules.ris.business.validator;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;

public class NumberIndicatorValidator implements HistorizableObjectValidator<Indicator> {

    @Override
    public void validateOnSave(final Indicator object) {
        final NumberType numberType = IndicatorUtil.getNumberType(object);
            // A compareTo result above zero means the left value is larger, so equal values are
            // allowed throughout. For example, minimum 5 and maximum 5 pass, while minimum 6 and
            // maximum 5 fail here with the minMax key.
            if (numberType.getMinimumValue() != null && numberType.getMaximumValue() != null
                    && numberType.getMinimumValue().compareTo(numberType.getMaximumValue()) > 0) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.minMax"));
            }
            // The default is checked against each end separately, so a default with only a minimum
            // or only a maximum set is still constrained on that side.
            if (numberType.getMinimumValue() != null && numberType.getDefaultValue() != null
                    && numberType.getMinimumValue().compareTo(numberType.getDefaultValue()) > 0) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.minDefault"));
            }
            if (numberType.getDefaultValue() != null && numberType.getMaximumValue() != null
                    && numberType.getDefaultValue().compareTo(numberType.getMaximumValue()) > 0) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.maxDefault"));
            }
            // Each tolerance or target that is set must be at least the minimum. For example,
            // minimum 10 with minTolerance 8 fails with the min.minTolerance key. When the minimum
            // is null, this whole block is skipped.
            if (numberType.getMinimumValue() != null) {
                if (numberType.getMinTolerance() != null && numberType.getMinimumValue().compareTo(numberType.getMinTolerance()) > 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.min.minTolerance"));
                }
                if (numberType.getMinTarget() != null && numberType.getMinimumValue().compareTo(numberType.getMinTarget()) > 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.min.minTarget"));
                }
                if (numberType.getMaxTolerance() != null && numberType.getMinimumValue().compareTo(numberType.getMaxTolerance()) > 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.min.maxTolerance"));
                }
                if (numberType.getMaxTarget() != null && numberType.getMinimumValue().compareTo(numberType.getMaxTarget()) > 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.min.maxTarget"));
                }
            }

            // This mirrors the block above: a compareTo result below zero means the maximum is
            // smaller than the bound. For example, maximum 100 with maxTarget 120 fails with the
            // max.maxTarget key.
            if (numberType.getMaximumValue() != null) {
                if (numberType.getMinTolerance() != null && numberType.getMaximumValue().compareTo(numberType.getMinTolerance()) < 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.max.minTolerance"));
                }
                if (numberType.getMinTarget() != null && numberType.getMaximumValue().compareTo(numberType.getMinTarget()) < 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.max.minTarget"));
                }
                if (numberType.getMaxTolerance() != null && numberType.getMaximumValue().compareTo(numberType.getMaxTolerance()) < 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.max.maxTolerance"));
                }
                if (numberType.getMaxTarget() != null && numberType.getMaximumValue().compareTo(numberType.getMaxTarget()) < 0) {
                    throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.max.maxTarget"));
                }
            }

            // The range checks above run before these pairing checks, so a value outside the range
            // is reported even when its pair is incomplete. Each error key names the missing
            // member: a minTolerance set without a minTarget gives minMin.target.
            if (numberType.getMinTolerance() != null && numberType.getMinTarget() == null) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.minMin.target"));
            }
            if (numberType.getMinTarget() != null && numberType.getMinTolerance() == null) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.minMin.tolerant"));
            }
            if (numberType.getMaxTolerance() != null && numberType.getMaxTarget() == null) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.maxMax.target"));
            }
            if (numberType.getMaxTarget() != null && numberType.getMaxTolerance() == null) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.maxMax.tolerant"));
            }
            // Once the pairs are complete, the inner order is enforced. For example, minTolerance
            // 3, minTarget 5, maxTarget 8, maxTolerance 7 passes the first two checks and fails
            // the last because 8 > 7. Together with the blocks above, a fully configured type
            // satisfies minimum <= minTolerance <= minTarget <= maxTarget <= maxTolerance <=
            // maximum.
            if (numberType.getMinTolerance() != null && numberType.getMinTarget() != null
                    && numberType.getMinTolerance().compareTo(numberType.getMinTarget()) > 0) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.minTarget"));
            }
            if (numberType.getMinTarget() != null && numberType.getMaxTarget() != null
                    && numberType.getMinTarget().compareTo(numberType.getMaxTarget()) > 0) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.maxTarget"));
            }
            if (numberType.getMaxTarget() != null && numberType.getMaxTolerance() != null
                    && numberType.getMaxTarget().compareTo(numberType.getMaxTolerance()) > 0) {
                throw new BusinessException(new TranslatableLabel("exception.ris.indicator.numberType.maxTolerance"));
            }
    }

    /**
     * IndicatorValidator still routes release here; number indicators have no release rule.
     */
    @Override
    public void validateOnRelease(final Indicator object) {
        // intentionally left blank
    }

}
