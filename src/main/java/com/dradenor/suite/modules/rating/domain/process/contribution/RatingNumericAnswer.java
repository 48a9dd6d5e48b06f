/*
 * Numeric questionnaire answer stored in AW_NUMERIC, scored through the number constraint of its
 * question. getScore returns the raw answer when the constraint has no scores. With
 * points-equal-value it returns the answer, or its percentage of the question's presentation range
 * when a range is defined. Otherwise it returns fixed filled or empty points, chosen by
 * isAnswered. isAnswered narrows the parent check by requiring a comment whenever
 * isCommentMandatory says one is needed for a manual answer.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.INumber;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;

import java.math.BigDecimal;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Defines a NUMERIC type answer (within the questionnaire) to be answered by the Responder.
 */
@Audited
@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "ratingNumericAnswer", XGOClass = AbstractRating.class)
public class RatingNumericAnswer extends RatingAbstractAnswer<BigDecimal> implements INumericAnswer {

	/**
	 * Constructor.
	 */
	public RatingNumericAnswer() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param id
	 */
	public RatingNumericAnswer(Long id) {
		super(id);
	}

	@Override
	public BigDecimal getScore() {

		// Assumes the question's expected format unwraps to an INumber; any other format type
		// throws ClassCastException at this cast.
		INumber numConstraint = (INumber) DomainObjectUtil.unwrap(((IAbstractQuestion) DomainObjectUtil.unwrap(this.getQuestion()))
				.getExpectedFormatForAnswer());

		if (numConstraint.getScores() != null) {

			if (numConstraint.getScores().isPointsEqualValue()) {
				if (this.getAnswer() != null) {
					BigDecimal score = this.getAnswer();

					// Range scoring replaces the raw value with the percent score: with min 0, max
					// 10 and answer 7 the score is 70.
					if (this.getQuestion().isRangeScoreDefined()) {
						score = this.getPercentScore();
					}

					return score;
				}
				return numConstraint.getScores().getPointsIfEmpty();

			}

			// Passing false applies the manual comment rule, so an answer missing a mandatory
			// comment scores the empty points.
			if (this.isAnswered(false)) {
				return numConstraint.getScores().getPointsIfFilled();
			}

			return numConstraint.getScores().getPointsIfEmpty();

		}

		// No points to be computed
		return this.getAnswer();
	}

	/**
	 * Returns the percentage score.
	 *
	 * @return the percentage score
	 */
	public BigDecimal getPercentScore() {
		BigDecimal decimal = null;
		if (this.getAnswer() != null && this.getQuestion().isRangeScoreDefined()) {
			// Computes 100 × (answer − min) / (max − min), with min and max cut to ints and the
			// division rounded to numberDecimals + 6 places. Example: min 1, max 5, 2 decimals,
			// answer 4 gives 3 / 4 = 0.75 and so 75. Equal min and max makes the divisor zero and
			// BigDecimal throws ArithmeticException.
			decimal = AbstractRatingService.HUNDRED.multiply(
					this.getAnswer().subtract(new BigDecimal(this.getQuestion().getMinPresentationScore().intValue()))
							.divide(new BigDecimal(
									this.getQuestion().getMaxPresentationScore().intValue() - this.getQuestion().getMinPresentationScore().intValue()),
									this.getQuestion().getNumberDecimals().intValue() + 6, NumberUtil.DEFAULT_ROUNDING_MODE));
		}
		return decimal;
	}

	/**
	 * Returns the points displayed in the presentation component.
	 *
	 * @return the points displayed in the presentation component
	 */
	@Override
	public BigDecimal getInputPresentationScore() {
		BigDecimal presentationScore = null;
		if (this.getAnswer() != null && this.getQuestion().isRangeScoreDefined()) {
			presentationScore = this.getAnswer();
		}
		// Null unless there is an answer and the question defines a score range.
		return presentationScore;
	}

	@Override
	public boolean isAnswered(boolean isAutoAnswer) {
		boolean isAnswered = super.isAnswered(isAutoAnswer);

		boolean commentMandatory = !isAutoAnswer && this.isCommentMandatory();

		// Same as isAnswered && !(commentMandatory && comment == null): a value lacking a required
		// comment counts as unanswered.
		return !((isAnswered && commentMandatory && this.getComment() == null) || !isAnswered);

	}

	/**
	 * @return whether user is forced to answer a comment or not
	 */
	protected boolean isCommentMandatory() {
		// Needs a comment when the answer is marked not applicable and the question asks for NA
		// comments, or when a value is present and score comments are MANDATORY.
		return (this.getQuestion().isCommentForNA() && this.isAnsweredNotApplicable())
				|| ((this.getQuestion().getCommentForScore() == CriterionCommentForScore.MANDATORY) && (this.getAnswer() != null));

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer#getAnswer()
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "AW_NUMERIC")
	@Attribute
	public BigDecimal getAnswer() {
		// Overridden so that the property-access column mapping for AW_NUMERIC can sit on this
		// getter.
		return super.getAnswer();
	}

}
