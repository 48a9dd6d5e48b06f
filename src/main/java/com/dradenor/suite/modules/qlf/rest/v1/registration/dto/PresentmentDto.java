/*
 * Describes how an answer field is presented: a field length and a choice type from ChoiseType.
 * Either value may be null.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;

public class PresentmentDto {

	private Integer fieldLength;

	private ChoiseType type;

	public Integer getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(Integer fieldLength) {
		this.fieldLength = fieldLength;
	}

	public ChoiseType getType() {
		return type;
	}

	public void setType(ChoiseType type) {
		this.type = type;
	}

}
