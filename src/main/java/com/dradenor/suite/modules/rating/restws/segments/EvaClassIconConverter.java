/*
 * Turns a RatingClassIcon into an EvaClassIcon cell that holds the icon as text.
 */
package com.dradenor.suite.modules.rating.restws.segments;

import com.dradenor.suite.modules.rating.domain.process.rating.RatingClassIcon;
import com.dradenor.suite.modules.rating.restws.segments.dto.EvaClassIcon;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class EvaClassIconConverter implements IConverter<RatingClassIcon, EvaClassIcon> {

	@Override
	public EvaClassIcon convert(RatingClassIcon domainObject) {

		EvaClassIcon evaClassIcon = new EvaClassIcon();

		// String.valueOf uses the icon's toString and yields the text "null" instead of failing
		// when the input is null.
		evaClassIcon.setCellValue(String.valueOf(domainObject));
		return evaClassIcon;
	}
}
