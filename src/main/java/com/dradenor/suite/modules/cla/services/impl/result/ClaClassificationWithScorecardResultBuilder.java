/*
 * Scores a classification from its answers. It runs the scorecard formula over the answer set and
 * stores the numeric score on the result. It then maps that score to one of the classification
 * type's classes through the answer matcher. A failed formula calculation leaves the score null
 * and marks the result as not classified.
 */
package com.dradenor.suite.modules.cla.services.impl.result;

import com.dradenor.suite.kernel.calculation.FormulaCalculationException;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.services.impl.ClaClassAnswerMatcher;

import java.math.BigDecimal;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class ClaClassificationWithScorecardResultBuilder extends ClaAbstractResultBuilder {

	@Autowired
	private ClaClassAnswerMatcher answerMatcher;

	private void buildResultScore(BigDecimal resultScore) {
		result.setResultScore(resultScore);
	}

	/**
	 * A null score can only come from getResultScore when the formula fails; such results get the
	 * not-classified class rather than a matched one.
	 */
	private void buildResultClass(BigDecimal resultScore, Set<ClaClass> classes) {
		if (resultScore != null) {
			ClaClass resClass = answerMatcher.matchClass(resultScore, classes);
			result.setResultClass(resClass);
		} else {
			buildNotClassifiedResultClass();
		}
	}

	@Override
	public ClaResult construct(ClaClassification classification) {
		// Must run first: it creates the result object that buildResultScore and buildResultClass
		// write into.
		super.construct(classification);

		// Dereferences the answer structure and scorecard without null checks;
		// ClaResultConstructorImpl sends a classification here only when its answer structure is
		// non-null.
		BigDecimal resultScore = getResultScore(classification.getAnswerStructure().getAnswers(), classification
				.getScorecard().getFormula());

		buildResultScore(resultScore);
		buildResultClass(resultScore, classification.getType().getClasses());
		return getClaResult();
	}

	private BigDecimal getResultScore(Set<ClaAbstractAnswer> answers, String formula) {
		try {
			return answerMatcher.calculateAnswersByFormula(answers, formula);
		} catch (FormulaCalculationException e) {
			return null;
		}
	}

}
