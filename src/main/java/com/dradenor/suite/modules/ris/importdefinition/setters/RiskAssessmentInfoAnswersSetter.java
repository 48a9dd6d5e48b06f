/*
 * Puts a parsed answer map onto a RiskAssessmentInfo when the import sets that property; the
 * property name and source record are ignored.
 */
package com.dradenor.suite.modules.ris.importdefinition.setters;

import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;

import java.util.LinkedHashMap;

public class RiskAssessmentInfoAnswersSetter implements IPropertySetter {

	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		// Any other object type, or a value that is not a LinkedHashMap (null included), is
		// returned unchanged with no error.
		if (object instanceof RiskAssessmentInfo && value instanceof LinkedHashMap) {
			// Unchecked cast: entry types are not verified here.
			final LinkedHashMap<String, String> indicatorsToAnswerMap = (LinkedHashMap<String, String>) value;
			
			RiskAssessmentInfo riskAssessmentInfo = (RiskAssessmentInfo) object;
			((RiskAssessmentInfo) object).setAnswers(indicatorsToAnswerMap);
			return riskAssessmentInfo;
		}
		return object;
	}

}
