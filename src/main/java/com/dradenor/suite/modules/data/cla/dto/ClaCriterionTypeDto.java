/*
 * Base export form of a criterion type, holding the comment options and fractional digits every
 * type carries. ClaCriterionTypeConverter creates this class directly only for a domain type that
 * is none of calculated, number or answer choice, and uses a subclass in those three cases.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.cla.domain.criterion.ClaCommentOptions;
import com.dradenor.suite.modules.cla.domain.criterion.ClaFractionalDigits;
import com.dradenor.suite.modules.data.dto.IEntityDto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "criterionType")
public class ClaCriterionTypeDto implements IEntityDto {

	private ClaCommentOptions commentOptions;

	private ClaFractionalDigits fractionalDigits;

	public ClaCommentOptions getCommentOptions() {
		return this.commentOptions;
	}

	public void setCommentOptions(final ClaCommentOptions commentOptions) {
		this.commentOptions = commentOptions;
	}

	public ClaFractionalDigits getFractionalDigits() {
		return this.fractionalDigits;
	}

	public void setFractionalDigits(final ClaFractionalDigits fractionalDigits) {
		this.fractionalDigits = fractionalDigits;
	}

}
