/*
 * Builds a ClaClassDto from a domain class. The four texts go through the caller's multi-language
 * converter, and the icon, level and result bounds are copied directly. The class has no fields,
 * so one instance can serve any number of conversions.
 */
package com.dradenor.suite.modules.data.cla.exp;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.data.cla.dto.ClaClassDto;
import com.dradenor.suite.modules.data.exp.IMlStringConverter;

public class ClaClassConverter implements ClaIntermadiateDOConverter<ClaClass> {

	@Override
	public ClaClassDto convertWithMlStringSupport(final ClaClass entity, final IMlStringConverter mlStringConverter) {
		ClaClassDto claClassDto = new ClaClassDto();
		claClassDto.setActionPlan(mlStringConverter.convert(entity.getActionPlan()));
		claClassDto.setClassIcon(entity.getClassIcon());
		claClassDto.setDefinition(mlStringConverter.convert(entity.getDefinition()));
		claClassDto.setLevel(entity.getLevel());
		claClassDto.setMaxResult(entity.getMaxResult());
		claClassDto.setMinResult(entity.getMinResult());
		claClassDto.setName(mlStringConverter.convert(entity.getName()));
		claClassDto.setStrategy(mlStringConverter.convert(entity.getStrategy()));
		return claClassDto;
	}
}
