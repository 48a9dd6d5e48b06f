/*
 * Chapter item that carries no answer, only an element type from StyleElementType and a
 * multilingual text.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.StyleElementType;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

public class StyleElementDto extends ChapterItemDto {

	/**
	 * elementType is separate from the inherited type field, which names the kind of chapter item.
	 */
	private StyleElementType elementType;

	private MLStringDto text;

	public StyleElementType getElementType() {
		return elementType;
	}

	public void setElementType(StyleElementType elementType) {
		this.elementType = elementType;
	}

	public MLStringDto getText() {
		return text;
	}

	public void setText(MLStringDto text) {
		this.text = text;
	}

}
