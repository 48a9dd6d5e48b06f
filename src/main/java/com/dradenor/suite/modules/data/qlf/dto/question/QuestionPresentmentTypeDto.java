/*
 * JAXB data object, written as presentmentType, holding an optional length (Integer, so null means
 * unset) and a ChoiseType for how a question is shown.
 */
package com.dradenor.suite.modules.data.qlf.dto.question;

import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "presentmentType")
public class QuestionPresentmentTypeDto {

	/** 长度限制 */
	private Integer length;

	/** 显示类型 */
	private ChoiseType choiseType;

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public ChoiseType getChoiseType() {
		return choiseType;
	}

	public void setChoiseType(ChoiseType choiseType) {
		this.choiseType = choiseType;
	}

}
