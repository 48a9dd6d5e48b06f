/*
 * Checks the values of the eva_criterion_type query parameter by passing each range filter's first
 * value through the configured converter. Any exception raised by the converter becomes an
 * InvalidParameterException with a translatable message. Parameters with any other name pass
 * without checks.
 */
package com.dradenor.suite.modules.rating.restws.resources;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.ICustomParameterValueValidator;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

public class EvaQueryParametersValidator implements ICustomParameterValueValidator {

    /**
     * Only this exact name, compared case-sensitively, triggers validation.
     */
    static final String PARAMETER_NAME = "eva_criterion_type";

    /**
     * Must be set through the setter before a matching parameter is validated, since validate
     * calls it directly.
     */
    private ICustomParameterValueFilterConverter<String, String> valueConverter;

    @Override
    public void validate(RangeFilterParametersWrapper rangeFilterParametersWrapper, String queryParamValue, String parameterName) {
        if (PARAMETER_NAME.equals(parameterName)) {
            for (RangeFilterParameters rangeFilterParameters : rangeFilterParametersWrapper.getRangeFilterParameters()) {
                try {
                    // Only the first value of each range is converted, and the result is
                    // discarded, so the conversion serves purely as a check; a null first value
                    // fails on toString and is reported the same way.
                    valueConverter.convert(rangeFilterParameters.getFirstValue().toString());
                } catch (Exception e) {
                    // The message substitutes the whole raw query value rather than the single
                    // failing entry, followed by the AvailableAnswers class text and the parameter
                    // name.
                    throw new InvalidParameterException(
                                    new TranslatableLabel("Unsupported enum value {} for enum: {}. Invalid parameter: {}", false).setSubstitutor(new SimpleSubstitutor(queryParamValue, AvailableAnswers.class.toString(),
                                                    parameterName)));
                }
            }
        }
    }

    /**
     * @return the valueConverter
     */
    public ICustomParameterValueFilterConverter getValueConverter() {
        return valueConverter;
    }

    /**
     * @param valueConverter
     *            the valueConverter to set
     */
    public void setValueConverter(ICustomParameterValueFilterConverter valueConverter) {
        this.valueConverter = valueConverter;
    }
}
