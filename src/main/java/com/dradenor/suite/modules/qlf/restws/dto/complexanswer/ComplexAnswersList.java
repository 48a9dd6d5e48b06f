/*
 * Holds the answers given to one question together with one supplier and a static code. It is the
 * complexanswer-list payload of ComplexAnswerWrapper and the repeated entry of
 * RepeatedComplexAnswerList.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexanswer;

import com.dradenor.suite.modules.qlf.restws.dto.answer.QuestionKey;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "complexanswer-list", namespace = "http://vendor.example/suite/restws")
public class ComplexAnswersList extends EntityRestObject {
	
	@XmlElement(nillable = true)
	private QuestionKey question;
	
	/**
	 * There is no wrapper, so each answer appears as a sibling answer element directly under the
	 * list. The field starts empty, so a new instance writes no answer elements.
	 */
	@XmlElement(name = "answer", nillable = true)
	List<ComplexAnswer> answers = new ArrayList<>();

	@XmlElement(nillable = true)
    private KeyAttrSupplier supplier;
	
	/**
	 * The code is written under the element name static, and because nillable is false a null code
	 * is omitted rather than marked nil.
	 */
	@XmlElement(name = "static", nillable = false)
	private String staticCode;
	
	private String questionCode;
	
	public List<ComplexAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<ComplexAnswer> answers) {
		this.answers = answers;
	}

	public KeyAttrSupplier getSupplier() {
		return supplier;
	}

	public void setSupplier(KeyAttrSupplier supplier) {
		this.supplier = supplier;
	}

	public QuestionKey getQuestion() {
		return question;
	}

	public void setQuestion(QuestionKey question) {
		this.question = question;
	}
	
	public String getQuestionCode() {
		return questionCode;
	}

	public void setQuestionCode(String questionCode) {
		this.questionCode = questionCode;
	}

	public String getStaticCode() {
		return staticCode;
	}

	public void setStaticCode(String staticCode) {
		this.staticCode = staticCode;
	}
}
