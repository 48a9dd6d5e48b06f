/*
 * Persistent link between one answer, the question pointer taken from that answer's question
 * history, and the inquiry it belongs to, stamped with a creation time. JPA uses the no-argument
 * constructor, which leaves every reference null. The two-argument constructor derives the pointer
 * itself, so callers supply only answer and inquiry.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persisted qlf result. It refers to the <code>QLFQuestionPointer</code>
 * and to the <code>QLFAbstractAnswer</code> of the inquiry, and records
 * when the result was created in {@link QLFResult#resultDate}.
 */
@Entity(name = "LSA_RESULT")
@RelatedEntity(
		name = "qlfResult",
		XGOClass = AbstractInquiry.class,
		keyAttributeString = "[id]")
public class QLFResult extends DomainObjectVersionable {

	@ManyToOne
	@JoinColumn(name = "FKLSA_RES_ANSWER_ID")
	QLFAbstractAnswer answer;

	@ManyToOne
	@JoinColumn(name = "FKLSA_RES_QUESTIONPTR_ID")
	QLFQuestionPointer questionPointer;

	@ManyToOne
	@JoinColumn(name = "FKLSA_RES_INQUIRY_ID")
	AbstractInquiry inquiry;

	@Temporal(TemporalType.TIMESTAMP)
	Date resultDate;

	/**
	 * Needed by JPA to instantiate the entity when loading rows.
	 */
	public QLFResult() {
		super();
	}

	/**
	 * Precondition: answer must be non-null, and its question's history description must yield a
	 * QLFQuestionPointer; otherwise this throws NullPointerException or ClassCastException.
	 * resultDate takes the current time, not any time carried by the answer.
	 */
	public QLFResult(final QLFAbstractAnswer answer, final AbstractInquiry inquiry) {
		super();
		this.answer = answer;
		this.questionPointer =
				(QLFQuestionPointer) answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer();
		this.inquiry = inquiry;
		this.resultDate = new Date();
	}

	public QLFAbstractAnswer getAnswer() {
		return answer;
	}

	public void setAnswer(final QLFAbstractAnswer answer) {
		this.answer = answer;
	}

	public QLFQuestionPointer getQuestionPointer() {
		return questionPointer;
	}

	public void setQuestionPointer(final QLFQuestionPointer questionPointer) {
		this.questionPointer = questionPointer;
	}

	public AbstractInquiry getInquiry() {
		return inquiry;
	}

	public void setInquiry(final AbstractInquiry inquiry) {
		this.inquiry = inquiry;
	}

	public Date getResultDate() {
		return resultDate;
	}

	public void setResultDate(Date resultDate) {
		this.resultDate = resultDate;
	}

}
