/*
 * Builds the icon cell of a classification row from a class icon, storing the icon's text form as
 * the cell value.
 */
package com.dradenor.suite.modules.cla.restws.segments;

import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.restws.segments.dto.ClassificationClassIcon;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class ClaClassIconConverter implements
		IConverter<ClaClassIcon, ClassificationClassIcon> {

	@Override
	public ClassificationClassIcon convert(ClaClassIcon claClassIcon) {
		ClassificationClassIcon convertedClassIcon = new ClassificationClassIcon();
		// String.valueOf relies on the icon's toString and yields the text "null" instead of
		// failing when the icon is null.
		convertedClassIcon.setCellValue(String.valueOf(claClassIcon));
		return convertedClassIcon;
	}
}
