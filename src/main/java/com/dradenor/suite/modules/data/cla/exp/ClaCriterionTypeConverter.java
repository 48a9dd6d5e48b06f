/*
 * Maps a domain criterion type to the DTO class that matches its runtime class: calculated, number
 * or answer choice. It fills that subclass's fields, then sets the comment options and fractional
 * digits every type carries. For choice types, each step in sorted order goes through
 * ClaAnswerStepConverter with the caller's multi-language converter. A type of any other class
 * yields a plain ClaCriterionTypeDto with only the shared fields.
 */
package com.dradenor.suite.modules.data.cla.exp;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.modules.data.cla.dto.ClaAnswerChoiceTypeDto;
import com.dradenor.suite.modules.data.cla.dto.ClaAnswerStepDto;
import com.dradenor.suite.modules.data.cla.dto.ClaCalculatedTypeDto;
import com.dradenor.suite.modules.data.cla.dto.ClaCriterionTypeDto;
import com.dradenor.suite.modules.data.cla.dto.ClaNumberTypeDto;
import com.dradenor.suite.modules.data.exp.IMlStringConverter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaCriterionTypeConverter implements ClaIntermadiateDOConverter<ClaCriterionType> {

	/**
	 * Package-private field injected by Spring; buildAnswerStepDtos uses it for each step.
	 */
	@Autowired
	ClaAnswerStepConverter answerStepConverter;

	@Override
	public ClaCriterionTypeDto convertWithMlStringSupport(final ClaCriterionType domainObject, final IMlStringConverter mlStringConverter) {
		// The base instance is the fallback and is replaced in whichever branch matches. The first
		// matching branch wins, so a class that subtypes two of these types takes the earlier
		// check.
		ClaCriterionTypeDto dto = new ClaCriterionTypeDto();
		if (domainObject instanceof ClaCalculatedType) {
			dto = new ClaCalculatedTypeDto();
			fillCalculatedTypeAttributes((ClaCalculatedTypeDto) dto, (ClaCalculatedType) domainObject);
		} else if (domainObject instanceof ClaNumberType) {
			dto = new ClaNumberTypeDto();
			fillNumberTypeAttributes((ClaNumberTypeDto) dto, (ClaNumberType) domainObject);
		} else if (domainObject instanceof ClaAnswerChoiceType) {
			dto = new ClaAnswerChoiceTypeDto();
			fillChoiceTypeAttributes((ClaAnswerChoiceTypeDto) dto, (ClaAnswerChoiceType) domainObject, mlStringConverter);
		}
		// These are set after the branches so they land on whatever object dto finally refers to.
		// Setting them before a branch replaces dto would lose them.
		dto.setCommentOptions(domainObject.getCommentOptions());
		dto.setFractionalDigits(domainObject.getFractionalDigits());
		return dto;
	}

	private void fillChoiceTypeAttributes(final ClaAnswerChoiceTypeDto dto, final ClaAnswerChoiceType domainObject, final IMlStringConverter mlStringConverter) {
		dto.setAllowOverwrite(domainObject.isAllowOverwrite());
		dto.setAnswerSteps(buildAnswerStepDtos(domainObject, mlStringConverter));
		// The default step is optional; when it is absent the DTO's default step code stays null
		// instead of getCode being called on null.
		if (domainObject.getDefaultStep() != null) {
			dto.setDefaultStepCode(domainObject.getDefaultStep().getCode());
		}
		dto.setReasonForOverwrite(domainObject.getReasonForOverwrite());
	}

	private List<ClaAnswerStepDto> buildAnswerStepDtos(final ClaAnswerChoiceType type, final IMlStringConverter mlStringConverter) {
		List<ClaAnswerStepDto> answerStepDtos = Lists.newArrayList();
		// The domain type's sorted step order decides the order in which answerStep elements
		// appear.
		for (ClaAnswerStep answerStep : type.getSortedSteps()) {
			answerStepDtos.add(this.answerStepConverter.convertWithMlStringSupport(answerStep, mlStringConverter));
		}
		// An empty result becomes null, so no empty wrapper element is written: zero steps give
		// null, while three steps give a list of three.
		return answerStepDtos.isEmpty() ? null : answerStepDtos;
	}

	/**
	 * Copies the default value, maximum and minimum without checking or changing them.
	 */
	private void fillNumberTypeAttributes(final ClaNumberTypeDto dto, final ClaNumberType domainObject) {
		dto.setDefaultValue(domainObject.getDefaultValue());
		dto.setMaximum(domainObject.getMaximum());
		dto.setMinimum(domainObject.getMinimum());
	}

	private void fillCalculatedTypeAttributes(final ClaCalculatedTypeDto dto, final ClaCalculatedType domainObject) {
		dto.setFormula(domainObject.getFormula());
	}

}
