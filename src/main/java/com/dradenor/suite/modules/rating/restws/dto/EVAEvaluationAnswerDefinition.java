/*
 * Links one criterion of an evaluation to its chapter and its answer, each in reduced form. It
 * also carries two flags: one for a criterion that does not apply and one for a value that was not
 * received.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-answer-definition", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationAnswerDefinition extends EntityRestObject {
	
	@XmlElement(nillable = true)
	private EVACriterionSimple criterion;
	/**
	 * na is a primitive, so it is always written and defaults to false; nillable does not change
	 * that.
	 */
	@XmlElement(nillable = true)
    private boolean na;
	/**
	 * notReceived is a Boolean, so it has three states: true, false, or null written as nil. Its
	 * XML element is named hardfactNotRecieved, spelled as shown.
	 */
	@XmlElement(nillable = true, name = "hardfactNotRecieved")
    private Boolean notReceived;
	@XmlElement(nillable = true)
	private EVAEvaluationCriterionAnswerSimple answer;
	@XmlElement(nillable = true)
	private EVAChapterSimple chapter;
	
	
	public EVAEvaluationCriterionAnswerSimple getAnswer() {
		return answer;
	}

	public void setAnswer(EVAEvaluationCriterionAnswerSimple answer) {
		this.answer = answer;
	}

	public EVAChapterSimple getChapter() {
		return chapter;
	}

	public void setChapter(EVAChapterSimple chapter) {
		this.chapter = chapter;
	}

	public EVACriterionSimple getCriterion() {
		return criterion;
	}

	public void setCriterion(EVACriterionSimple criterion) {
		this.criterion = criterion;
	}

	public boolean getNa() {
		return na;
	}

	public void setNa(boolean na) {
		this.na = na;
	}

	public Boolean getNotReceived() {
        return notReceived;
    }

    public void setNotReceived(Boolean notReceived) {
        this.notReceived = notReceived;
    }
	
}
