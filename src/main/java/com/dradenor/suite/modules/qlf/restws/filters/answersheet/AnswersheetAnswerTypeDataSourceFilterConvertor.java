/*
 * Converts an answer type name from a query parameter into its one-letter code and rejects names
 * it does not know.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

import java.util.HashMap;
import java.util.Map;

public class AnswersheetAnswerTypeDataSourceFilterConvertor implements
		ICustomParameterValueFilterConverter<String, String> {
	/**
	 * Keys are case-sensitive, so "Number" maps to "N" but "number" is not found.
	 */
	static Map<String, String> answerTypeMap = new HashMap<String, String>();
	static {
		answerTypeMap.put("Text", "C");
		answerTypeMap.put("Number", "N");
		answerTypeMap.put("Attachment", "A");
		answerTypeMap.put("Date", "D");
		answerTypeMap.put("Entity", "O");
		answerTypeMap.put("PossibleAnswer", "S");
	}

	@Override
	public String convert(String queryParameterValue) {
		// Any name not in the map, including null, raises InvalidParameterException with the name
		// in its message, so convert never returns null.
		if (!answerTypeMap.containsKey(queryParameterValue))
			throw new InvalidParameterException(new TranslatableLabel("Unsupported query parameter value {}.", false).setSubstitutor(new SimpleSubstitutor(queryParameterValue)));
		return answerTypeMap.get(queryParameterValue);
	}
}
