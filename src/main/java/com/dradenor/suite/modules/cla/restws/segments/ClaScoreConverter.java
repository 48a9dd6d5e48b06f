/*
 * Wraps any score value as text in the score cell of a classification row.
 */
package com.dradenor.suite.modules.cla.restws.segments;

import com.dradenor.suite.modules.cla.restws.segments.dto.ClaScore;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class ClaScoreConverter implements IConverter<Object, ClaScore> {

	@Override
	public ClaScore convert(Object object) {
		ClaScore claScore = new ClaScore();
		// A null input becomes the string "null", and numbers keep their default toString form.
		claScore.setCellValue(String.valueOf(object));
		return claScore;
	}
}
