/*
 * Builds a ClaScorecardDto from a scorecard. The code comes from the history description's object
 * pointer, and the texts go through the inherited multi-language converter. The formula is copied
 * as text, and each referenced criterion is reduced to its code in the scorecard's sorted order.
 */
package com.dradenor.suite.modules.data.cla.exp;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecardPointer;
import com.dradenor.suite.modules.data.cla.dto.ClaScorecardDto;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;

import java.util.List;

public class ClaScorecardConverter extends EntityConverter<ClaScorecard> {

	@Override
	public EntityDto convert(final ClaScorecard entity) {
		ClaScorecardDto dto = new ClaScorecardDto();
		dto.setCode(entity.getHistoryDescription().getHistorizableObjectPointer().getCode());
		dto.setDescription(this.mlStringConverter.convert(entity.getDescription()));
		dto.setFormula(entity.getFormula());
		dto.setFormulaDescription(this.mlStringConverter.convert(entity.getFormulaDescription()));
		dto.setName(this.mlStringConverter.convert(entity.getName()));
		fillCriterionCodes(entity, dto);
		return dto;
	}

	/**
	 * Writes only each referenced criterion's code, taken from its pointer, not the criterion
	 * itself. An empty reference list becomes null, so the wrapped criterionCodes element is left
	 * out.
	 */
	private void fillCriterionCodes(final ClaScorecard scorecard, final ClaScorecardDto dto) {
		List<String> codes = Lists.newArrayList();
		for (ClaCriterionReference ref : scorecard.getSortedReferences()) {
			codes.add(ref.getCriterionPointer().getCode());
		}
		dto.setCriterionCodes(codes.isEmpty() ? null : codes);
	}

}
