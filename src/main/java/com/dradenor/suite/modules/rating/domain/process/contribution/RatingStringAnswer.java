/*
 * Free-text answer stored in AW_STRING and capped at 2000 characters by both the column mapping
 * and the Length validation.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Defines a text type answer (within the questionnaire) to be answered by the Responder.
 *
 */
@Audited
@Entity
@DiscriminatorValue("S")
@RelatedEntity(name = "ratingStringAnswer", XGOClass = AbstractRating.class)
public class RatingStringAnswer extends RatingAbstractAnswer<String> implements IStringAnswer {

	/**
	 * Constructor.
	 */
	public RatingStringAnswer() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param id
	 */
	public RatingStringAnswer(Long id) {
		super(id);
	}

	@Override
	public boolean isAnswered(boolean isAutoAnswer) {
		// A not-applicable mark alone counts as answered. Otherwise the parent check must pass and
		// the text must be non-null and non-empty. Only isEmpty is tested, so text of a single
		// space counts as answered.
		return (super.isAnswered(isAutoAnswer) && this.getAnswer() != null && !this.getAnswer().isEmpty()) || this.isAnsweredNotApplicable();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer#getAnswer()
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "AW_STRING", length = 2000)
	@Length(max = 2000)
	@Attribute
	public String getAnswer() {
		// Overridden so the column and length mappings can be placed on this getter under property
		// access.
		return super.getAnswer();
	}
}
