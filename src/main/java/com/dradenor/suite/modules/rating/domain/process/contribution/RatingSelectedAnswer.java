/*
 * Single-choice answer whose value is a linked possible answer; score, bonus-malus and KO flags
 * all come from that option's scores. A selected option or a not-applicable mark counts as
 * answered. For manual answers not made by an EVAAutoResponderContribution, a comment is also
 * required when the chosen option demands one, or when the question demands one for NA answers.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * Defines a SINGLE_SELECT type answer (within the questionnaire) to be answered by the Responder.
 *
 */
@Audited
@Entity
@DiscriminatorValue("SA")
@RelatedEntity(name = "ratingSelectedAnswer", XGOClass = AbstractRating.class)
public class RatingSelectedAnswer extends RatingAbstractAnswer<IPossibleAnswer> implements ISelectedAnswer {

	/**
	 * Constructor.
	 */
	public RatingSelectedAnswer() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param id
	 */
	public RatingSelectedAnswer(Long id) {
		super(id);
	}

	@Override
	public BigDecimal getScore() {
		// No selection, or an option without scores, scores ZERO.
		if (this.getAnswer() != null && this.getAnswer().getScores() != null) {
			return this.getAnswer().getScores().getPointsIfFilled();
		}
		return AbstractRatingService.ZERO;
	}

	@Override
	public BigDecimal getBonusMalus() {
		// Unlike getScore this has no null checks: it needs a selected answer whose scores are
		// set, or it throws NullPointerException.
		return this.getAnswer().getScores().getBonusMalus();
	}

	@Override
	public boolean hasKO() {
		// An answered option flagged KO for either the filled or the empty case makes this answer
		// KO.
		if (this.isAnswered(false) && (this.getAnswer() != null) && (this.getAnswer().getScores().isKOIfEmpty() || this.getAnswer().getScores().isKOIfFilled())) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isKOIfFilled() {
		if (this.isAnswered(false) && (this.getAnswer() != null) && this.getAnswer().getScores().isKOIfFilled()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isKOIfEmpty() {
		// Always false for a selected answer; hasKO reads the option's empty flag instead.
		return false;
	}

	@Override
	public boolean isAnswered(boolean isAutoAnswer) {

		// Always checks NA
		boolean isAnswered = this.getAnswer() != null || this.isAnsweredNotApplicable();

		// Comment requirements apply only to manual answers
		if (!isAutoAnswer && !(this.getResponderContribution() instanceof EVAAutoResponderContribution)) {

			boolean commentMandatory = false;

			// The cast relies on the selected option being a RatingPossibleAnswer, the mapped
			// target entity.
			RatingPossibleAnswer ratingPossibleAnswer = (RatingPossibleAnswer) this.getAnswer();

			if (ratingPossibleAnswer != null) {
				commentMandatory = ratingPossibleAnswer.isMustComment();
			}

			// Example: an option that must be commented but an answer marked NA drops the option's
			// requirement; a comment is then needed only if the question sets isCommentForNA.
			commentMandatory = this.isCommentMandatory(commentMandatory);

			if ((isAnswered && commentMandatory && this.getComment() == null)) {
				return false;
			}
		}

		return isAnswered;
	}

	/**
	 * @param commentMandatory
	 *            whether the selected possible answer requires a comment
	 * @return whether user is forced to answer a comment or not
	 */
	protected boolean isCommentMandatory(boolean commentMandatory) {
		return (commentMandatory && !this.isAnsweredNotApplicable()) || (this.getQuestion().isCommentForNA() && this.isAnsweredNotApplicable());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer#getAnswer()
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToOne(targetEntity = RatingPossibleAnswer.class)
	@JoinColumn(name = "FKAWPOSSIBLEAW_ID")
	@Relation(relatedEntityClass = RatingPossibleAnswer.class)
	public IPossibleAnswer getAnswer() {
		// Overridden so the many-to-one link to FKAWPOSSIBLEAW_ID is mapped with property access
		// on this getter.
		return super.getAnswer();
	}
}
