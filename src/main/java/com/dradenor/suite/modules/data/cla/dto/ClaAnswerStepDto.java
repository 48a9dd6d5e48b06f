/*
 * Holds one answer step for export: its code, its multi-language title and its decimal translated
 * value, all filled by ClaAnswerStepConverter.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "claAnswerStep")
public class ClaAnswerStepDto implements IEntityDto {

	/**
	 * Comes from the step's getCode(), the same source the choice type's default step code is read
	 * from.
	 */
	private Long code;

	private MlStringDto title;

	private BigDecimal translatedValue;

	public Long getCode() {
		return this.code;
	}

	public void setCode(final Long code) {
		this.code = code;
	}

	public MlStringDto getTitle() {
		return this.title;
	}

	public void setTitle(final MlStringDto title) {
		this.title = title;
	}

	public BigDecimal getTranslatedValue() {
		return this.translatedValue;
	}

	public void setTranslatedValue(final BigDecimal translatedValue) {
		this.translatedValue = translatedValue;
	}

}
