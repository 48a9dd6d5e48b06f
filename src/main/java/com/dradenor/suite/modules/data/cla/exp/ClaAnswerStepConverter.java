/*
 * Copies one domain answer step into a ClaAnswerStepDto. The title goes through the converter the
 * caller passes in, while the code and translated value are copied unchanged.
 * ClaCriterionTypeConverter calls it once for each step of a choice type.
 */
package com.dradenor.suite.modules.data.cla.exp;

import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.data.cla.dto.ClaAnswerStepDto;
import com.dradenor.suite.modules.data.exp.IMlStringConverter;

public class ClaAnswerStepConverter implements ClaIntermadiateDOConverter<ClaAnswerStep> {

	@Override
	public ClaAnswerStepDto convertWithMlStringSupport(final ClaAnswerStep domainObject, final IMlStringConverter mlStringConverter) {
		ClaAnswerStepDto answerStepDto = new ClaAnswerStepDto();
		answerStepDto.setCode(domainObject.getCode());
		answerStepDto.setTitle(mlStringConverter.convert(domainObject.getTitle()));
		answerStepDto.setTranslatedValue(domainObject.getTranslatedValue());
		return answerStepDto;
	}

}
