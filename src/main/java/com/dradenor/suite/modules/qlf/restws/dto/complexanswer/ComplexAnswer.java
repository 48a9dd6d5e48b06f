/*
 * Describes one answer within a complex answer, extending AnswerKey with the chosen option, a
 * header text for that option, its position, a constituent identifier and references to the
 * question. ComplexAnswersList holds these as its answer elements.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexanswer;

import com.dradenor.suite.modules.qlf.restws.dto.answer.AnswerKey;
import com.dradenor.suite.modules.qlf.restws.dto.answer.AnswerOption;
import com.dradenor.suite.modules.qlf.restws.dto.answer.QuestionKey;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "complexanswer", namespace = "http://vendor.example/suite/restws")
public class ComplexAnswer extends AnswerKey {
    
	/**
	 * optionHeader is not nillable, so a null header is left out of the output instead of being
	 * written as a nil element.
	 */
	@XmlElement(name = "optionHeader")
    ComplexConstituentHeader optionHeader;
	
    /**
     * position is held as text, and nothing here checks that it is numeric.
     */
    @XmlElement(nillable = true)
    private String position;

	@XmlElement(nillable = true)
	private String constituentIdentifier;

	@XmlElement(nillable = true)
    AnswerOption option;
	
	/**
	 * Unlike the fields above, question and questionCode carry no binding annotation here.
	 */
	private QuestionKey question;
	
	private String questionCode;
	
	public AnswerOption getOption() {
		return option;
	}

	public void setOption(AnswerOption option) {
		this.option = option;
	}

	public ComplexConstituentHeader getOptionHeader() {
		return optionHeader;
	}

	public void setOptionHeader(ComplexConstituentHeader optionHeader) {
		this.optionHeader = optionHeader;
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

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getConstituentIdentifier() {
		return constituentIdentifier;
	}

	public void setConstituentIdentifier(String constituentIdentifier) {
		this.constituentIdentifier = constituentIdentifier;
	}
}
