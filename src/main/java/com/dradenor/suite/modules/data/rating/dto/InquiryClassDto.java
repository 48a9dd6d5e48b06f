/*
 * Holds one inquiry class for XML binding under the root element inquiryClass: multilingual text
 * and definition, a percentage range given by two nullable Integer bounds, and a class icon.
 */
package com.dradenor.suite.modules.data.rating.dto;

import com.dradenor.suite.modules.data.dto.IEntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClassIcon;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "inquiryClass")
public class InquiryClassDto implements IEntityDto {

	private MlStringDto text;
	private Integer minPercentage;
	private Integer maxPercentage;
	private RatingClassIcon classIcon;
	private MlStringDto definition;


	public MlStringDto getText() {
		return text;
	}

	public void setText(MlStringDto text) {
		this.text = text;
	}

	public Integer getMinPercentage() {
		return minPercentage;
	}

	public void setMinPercentage(Integer minPercentage) {
		this.minPercentage = minPercentage;
	}

	public Integer getMaxPercentage() {
		return maxPercentage;
	}

	public void setMaxPercentage(Integer maxPercentage) {
		this.maxPercentage = maxPercentage;
	}

	public RatingClassIcon getClassIcon() {
		return classIcon;
	}

	public void setClassIcon(RatingClassIcon classIcon) {
		this.classIcon = classIcon;
	}

	public void setDefinition(MlStringDto definition) {
		this.definition = definition;
	}

	public MlStringDto getDefinition() {
		return definition;
	}
}
