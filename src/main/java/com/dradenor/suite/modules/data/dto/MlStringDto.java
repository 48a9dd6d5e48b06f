/*
 * Points to a multilanguage text by its id, written as an XML attribute; -1 marks a text with no
 * translation.
 */
package com.dradenor.suite.modules.data.dto;

import javax.xml.bind.annotation.XmlAttribute;

public class MlStringDto {

	private Long translationId;
	
	@XmlAttribute
	public Long getTranslationId() {
		return translationId;
	}
	
	public void setTranslationId(Long translationId) {
		this.translationId = translationId;
	}
}
