/*
 * Builds the class cell of a classification row by copying the translated name of a classification
 * class domain object into a new cell.
 */
package com.dradenor.suite.modules.cla.restws.segments;

import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.restws.segments.dto.ClassificationClass;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class ClaClassConverter implements IConverter<ClaClass, ClassificationClass> {

	@Override
	public ClassificationClass convert(ClaClass domainObject) {
		ClassificationClass classificationClass = new ClassificationClass();
		// Only the name's translation is kept; a null domain object or a null name throws a
		// NullPointerException here.
		classificationClass.setCellValue(domainObject.getName()
				.getTranslation());
		return classificationClass;
	}
}
