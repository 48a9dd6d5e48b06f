/*
 * Checks answer_type query values by running each first value through the injected converter. Any
 * exception the converter throws becomes an InvalidParameterException naming the raw query value
 * and the parameter.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.ICustomParameterValueValidator;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

public class AnswersheetAnswerTypeQueryParameterValidator implements ICustomParameterValueValidator {
	static final String PARAMETER_NAME = "answer_type";

	public AnswersheetAnswerTypeQueryParameterValidator() {
	}

	@Override
	public void validate(RangeFilterParametersWrapper filterParametersWrapper, String queryParamValue, String parameterName) {
		// Other parameter names pass through untouched, so one validator instance can be called
		// for every parameter.
		if (PARAMETER_NAME.equals(parameterName)) {
			for (RangeFilterParameters rangeFilterParameters : filterParametersWrapper
					.getRangeFilterParameters()) {
				try {
					// The result is discarded: only a thrown exception marks a value invalid, so a
					// converter that returns null for an unknown name lets it pass.
					valueConverter.convert(rangeFilterParameters.getFirstValue().toString());
				} catch (Exception ex) {
					throw new InvalidParameterException(
							new TranslatableLabel("Unsupported enum value {}. Invalid parameter: {}", false).setSubstitutor(new SimpleSubstitutor(queryParamValue, parameterName)));
				}
			}
		}
	}

	/**
	 * Must be set before validate sees an answer_type parameter.
	 */
	private ICustomParameterValueFilterConverter<String, String> valueConverter;

	public ICustomParameterValueFilterConverter getValueConverter() {
		return valueConverter;
	}

	public void setValueConverter(ICustomParameterValueFilterConverter valueConverter) {
		this.valueConverter = valueConverter;
	}
}
