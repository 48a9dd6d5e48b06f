/*
 * A persisted, audited link between two ratings: a dependency type, a target and a source rating,
 * and the question pointer it concerns. Records are either built through the four-argument
 * constructor or filled by setters after the no-argument constructor, which JPA needs to load
 * them.
 */
package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "INQUIRYDEPENDENCYRECORD")
@RelatedEntity(name = "dependencyRecord", XGOClass = AbstractRating.class)
public class RatingDependencyRecord extends DomainObjectVersionable implements IInquiryDependencyRecord {

	/**
	 * Stored as the constant name in a column of at most 50 characters.
	 */
	@Column(name = "dependency_type", length = 50)
	@Enumerated(EnumType.STRING)
	InquiryDependencyType type;

	/**
	 * Declared as IAbstractInquiry but mapped to AbstractRating, so the assigned object must be an
	 * AbstractRating when saved.
	 */
	@ManyToOne(targetEntity = AbstractRating.class)
	@JoinColumn(name = "FKINQUIRYTARGET_ID")
	@Relation(relatedEntityClass = AbstractRating.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	IAbstractInquiry target;

	/**
	 * Insertable and updatable are false, so setSource and the constructor change only the
	 * in-memory value and this field never writes FKINQUIRYSOURCE_ID. nullable=false marks that
	 * column as required.
	 */
	@ManyToOne(targetEntity = AbstractRating.class)
	@JoinColumn(name = "FKINQUIRYSOURCE_ID", insertable = false, updatable = false, nullable = false)
	@Relation(relatedEntityClass = AbstractRating.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	IAbstractInquiry source;

	/**
	 * Mapped to QuestionPointer as its target entity, while the field type is the broader
	 * interface.
	 */
	@ManyToOne(targetEntity = QuestionPointer.class)
	@JoinColumn(name = "FKINQUIRYQP_ID")
	@Relation(relatedEntityClass = QuestionPointer.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
	IAbstractQuestionPointer questionPointer;

	public RatingDependencyRecord() {
	}

	/**
	 * Stores all four references as given, without null checks.
	 */
	public RatingDependencyRecord(InquiryDependencyType type, IAbstractInquiry target, IAbstractInquiry source,
			IAbstractQuestionPointer questionPointer) {
		this.type = type;
		this.target = target;
		this.source = source;
		this.questionPointer = questionPointer;
	}

	@Override
	public IAbstractQuestionPointer getQuestionPointer() {
		return questionPointer;
	}

	public void setQuestionPointer(IAbstractQuestionPointer questionPointer) {
		this.questionPointer = questionPointer;
	}

	@Override
	public InquiryDependencyType getType() {
		return type;
	}

	@Override
	public void setType(InquiryDependencyType type) {
		this.type = type;
	}

	@Override
	public IAbstractInquiry getTarget() {
		return target;
	}

	@Override
	public void setTarget(IAbstractInquiry target) {
		this.target = target;
	}

	@Override
	public IAbstractInquiry getSource() {
		return source;
	}

	@Override
	public void setSource(IAbstractInquiry source) {
		this.source = source;
	}
}
