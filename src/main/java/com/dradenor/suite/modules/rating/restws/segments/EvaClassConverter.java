/*
 * Maps an EVAMultilanguageString to an EvaClass cell by copying its translation into the cell
 * value; a null input throws NullPointerException.
 */
package com.dradenor.suite.modules.rating.restws.segments;

import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.restws.segments.dto.EvaClass;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class EvaClassConverter implements IConverter<EVAMultilanguageString, EvaClass> {

	@Override
	public EvaClass convert(EVAMultilanguageString domainObject) {

		EvaClass evaClass = new EvaClass();

		evaClass.setCellValue(domainObject.getTranslation());
		return evaClass;
	}
}
