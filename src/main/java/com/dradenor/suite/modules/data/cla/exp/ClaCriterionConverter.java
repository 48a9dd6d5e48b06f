/*
 * Turns a criterion into a ClaCriterionDto for export. Its texts go through the inherited
 * multi-language converter, and the type-specific part is delegated to ClaCriterionTypeConverter.
 * For a calculated criterion, the variable codes found in its formula become the dependency set.
 * Both collaborators are injected by Spring.
 */
package com.dradenor.suite.modules.data.cla.exp;

import com.dradenor.suite.kernel.calculation.FormulaValidator;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionPointer;
import com.dradenor.suite.modules.data.cla.dto.ClaCriterionDto;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaCriterionConverter extends EntityConverter<ClaCriterion> {

	@Autowired
	private ClaCriterionTypeConverter criterionTypeConverter;

	@Autowired
	private FormulaValidator formulaValidator;

	@Override
	public EntityDto convert(final ClaCriterion entity) {
		ClaCriterionDto criterionDto = new ClaCriterionDto();
		// The code is read from the pointer to the historized object, reached through the history
		// description, not from the criterion object itself.
		criterionDto.setCode(entity.getHistoryDescription().getHistorizableObjectPointer().getCode());
		criterionDto.setDescription(this.mlStringConverter.convert(entity.getDescription()));
		criterionDto.setTitle(this.mlStringConverter.convert(entity.getTitle()));
		// Passes this converter's own multi-language converter down, so the type's texts and step
		// titles are converted the same way as the criterion's.
		criterionDto.setCriterionType(this.criterionTypeConverter.convertWithMlStringSupport(entity.getCriterionType(), this.mlStringConverter));
		fillDependsOn(entity, criterionDto);
		return criterionDto;
	}

	/**
	 * Only calculated types replace the set; every other type keeps the DTO's initial empty set.
	 */
	private void fillDependsOn(final ClaCriterion entity, final ClaCriterionDto criterionDto) {
		if (isCalculatedType(entity)) {
			// The cast holds because isCalculatedType has just checked the same getCriterionType()
			// value.
			Set<String> codes = this.formulaValidator.findVariablesCodes(((ClaCalculatedType) entity.getCriterionType()).getFormula());
			criterionDto.setDependsOn(codes);
		}
	}

	private boolean isCalculatedType(final ClaCriterion entity) {
		return entity.getCriterionType() instanceof ClaCalculatedType;
	}

}
