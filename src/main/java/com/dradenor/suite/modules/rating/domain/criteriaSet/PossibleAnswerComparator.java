package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

// used by sort set of possible answers
public class PossibleAnswerComparator implements Comparator<IPossibleAnswer>, Serializable {
	@Override
	public int compare (IPossibleAnswer o1, IPossibleAnswer o2) {
		BigDecimal points1 = getAnswerPoints(o1);
		BigDecimal points2 = getAnswerPoints(o2);

		// answers are ordered by points descending
		int compareBigDecimal=0;

		// Answers without points are placed after answers with points; when both have no points,
		// the answers are ordered by position alone.
		if (points1!=null && points2!=null) {
			compareBigDecimal = points2.compareTo(points1);
		} else if (points1!=null || points2!=null) {
			compareBigDecimal = points1==null ? 1 : -1;
		}

		if (compareBigDecimal != 0) {
			return compareBigDecimal;
		} else {
			// if points are equal sort by position
			return o1.getPosition().compareTo(o2.getPosition());
		}
	}

	/**
	 * Returns null when the answer has no scores.
	 */
	private BigDecimal getAnswerPoints(IPossibleAnswer o1) {
		return o1.getScores()!=null ? o1.getScores().getPointsIfFilled() : null;
	}
}
