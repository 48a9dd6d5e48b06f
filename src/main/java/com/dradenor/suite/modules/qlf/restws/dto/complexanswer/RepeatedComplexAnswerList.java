/*
 * Holds several ComplexAnswersList groups as the repeated-complexanswer-list payload of
 * ComplexAnswerWrapper.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexanswer;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "repeated-complexanswer-list", namespace = "http://vendor.example/suite/restws")
public class RepeatedComplexAnswerList extends EntityRestObject {

	/**
	 * Each group is written as a complexAnswer element directly under this one, with no wrapper,
	 * and the list starts empty.
	 */
	@XmlElement(name = "complexAnswer", nillable = true)
	List<ComplexAnswersList> complexAnswers = new ArrayList<>();

	public List<ComplexAnswersList> getComplexAnswers() {
		return complexAnswers;
	}

	public void setComplexAnswers(List<ComplexAnswersList> complexAnswers) {
		this.complexAnswers = complexAnswers;
	}

}
