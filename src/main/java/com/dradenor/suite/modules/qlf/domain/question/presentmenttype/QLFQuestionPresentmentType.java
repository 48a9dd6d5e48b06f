/*
 * Persists a question's presentment settings as a JPA entity whose changes Hibernate Envers
 * audits. It stores a nullable length and the choice type, and Hibernate loads instances in
 * batches of up to 50.
 */
package com.dradenor.suite.modules.qlf.domain.question.presentmenttype;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.annotations.BatchSize;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_QPRESENTTYPE")
@RelatedEntity(name = "qlfQuestionPresentmentType", XGOClass = void.class)
@Audited
@BatchSize(size = 50)
public class QLFQuestionPresentmentType extends DomainObjectVersionable
		implements
			IQuestionPresentmentType {

	/**
	 * Has no default, so it stays null until setLength is called.
	 */
	@Column(name = "PT_LENGTH")
	Integer length;

	/**
	 * Stored by constant name, so renaming a constant breaks existing rows but reordering does
	 * not; new instances default to RADIO_BUTTONS.
	 */
	@Column(name = "CHOISE_TYPE")
	@Enumerated(EnumType.STRING)
	ChoiseType choiseType = ChoiseType.RADIO_BUTTONS;

	public Integer getLength() {
		return length;
	}

	public ChoiseType getChoiseType() {
		return choiseType;
	}

	public void setChoiseType(ChoiseType choiseType) {
		this.choiseType = choiseType;
	}

	/**
	 * This setter exists only on the class, so code holding an IQuestionPresentmentType cannot
	 * change the length.
	 */
	public void setLength(Integer length) {
		this.length = length;
	}

}
