/*
 * Rejects inquiry_type query values other than "assessment" or "registration", comparing them
 * case-insensitively.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.ICustomParameterValueValidator;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.ArrayList;
import java.util.List;

public class AnswersheetInquiryTypeParameterValidator implements ICustomParameterValueValidator {

	static final String PARAMETER_NAME = "inquiry_type";

	public AnswersheetInquiryTypeParameterValidator() {
	}

	/**
	 * Holds lowercase entries only, so lookups must be lowercased.
	 */
	static final List<String> inquiryTypeList = new ArrayList<String>();
	static {
		inquiryTypeList.add("assessment");
		inquiryTypeList.add("registration");
	}

	@Override
	public void validate(RangeFilterParametersWrapper filterParametersWrapper, String queryParamValue, String parameterName) {
		if (PARAMETER_NAME.equals(parameterName)) {

			// A value with a pipe, such as "ne|Assessment", is reduced to the part after the first
			// pipe, "Assessment", before the check; anything after a second pipe is dropped.
			if (queryParamValue.contains("|"))
				queryParamValue = queryParamValue.split("\\|")[1];

			// Lowercasing lets "Registration" pass; the error message shows the reduced value, not
			// the full query text.
			if (!inquiryTypeList.contains(queryParamValue.toLowerCase())) {
				throw new InvalidParameterException(
						new TranslatableLabel("Unsupported query parameter value {}.", false).setSubstitutor(new SimpleSubstitutor(queryParamValue)));
			}
		}
	}
}
