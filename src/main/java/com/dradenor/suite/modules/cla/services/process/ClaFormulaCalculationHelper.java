/*
 * Recalculates calculated answers from formulas. Each call to updateCalculatedAnswers builds a new
 * variable accessor. Every non-calculated answer becomes a BigDecimal variable under its criterion
 * code, holding the answer's digital value, and every calculated answer becomes a formula variable
 * under its code. Each calculated criterion's formula is then evaluated against that accessor,
 * using the criterion's fractional digits as the scale. The accessor is held in a field shared by
 * addLeaf, addRelation and calculate, so those methods depend on updateCalculatedAnswers having
 * set it first.
 */
package com.dradenor.suite.modules.cla.services.process;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.calculation.BigDecimalVariable;
import com.dradenor.suite.kernel.calculation.FormulaCalculationException;
import com.dradenor.suite.kernel.calculation.FormulaVariable;
import com.dradenor.suite.kernel.calculation.IFormulaCalculator;
import com.dradenor.suite.kernel.calculation.MapBasedVariableAccessor;
import com.dradenor.suite.kernel.calculation.VariableAccessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaCalculatedAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * Recalculates the {@link ClaCalculatedAnswer}'s from the values of the other answers.
 */
public class ClaFormulaCalculationHelper {

	IFormulaCalculator formulaCalculator;

	/**
	 * Replaced at the start of each updateCalculatedAnswers call, so no variables carry over
	 * between runs.
	 */
	MapBasedVariableAccessor relationGraph;
	
	public ClaFormulaCalculationHelper(IFormulaCalculator formulaCalculator) {
		this.formulaCalculator = formulaCalculator;
	}
	
	public void updateCalculatedAnswers(Set<ClaAbstractAnswer> answers) {
		Set<ClaCalculatedAnswer> calculatedAnswers = new HashSet<ClaCalculatedAnswer>();
		this.relationGraph = VariableAccessor.createManualFillingAccessor();
		
		// Every variable is registered before any formula is evaluated, so evaluation does not
		// depend on the order of the set.
		for (ClaAbstractAnswer answer : answers) {
			
			if (answer instanceof ClaCalculatedAnswer) {
				calculatedAnswers.add((ClaCalculatedAnswer) answer);
				addRelation(answer.getCriterion());
			} else {
				addLeaf(answer.getCriterion(), answer.getDigitalRepresentationOfAnswer());
			}
			
		}
		
		for (ClaCalculatedAnswer calculated : calculatedAnswers) {
			BigDecimal newCalculatedValue = calculate(calculated.getCriterion());
			// Updates when the new value is null, the old value is null, or the two differ
			// numerically. compareTo ignores scale, so an old 2.5 and a new 2.50 count as no
			// change. A null result always causes an update, even when the answer was already
			// null.
			if ((newCalculatedValue==null) || ((calculated.getAnswer()==null)) ||
					(newCalculatedValue.compareTo(calculated.getAnswer()) != 0)){
				updateAnswer(calculated, newCalculatedValue);
			}
		}
		
	}

	void updateAnswer(ClaCalculatedAnswer calculatedAnswer, BigDecimal newCalculatedValue) {
		// Runs before setAnswer so that the value being replaced is the one saved as previous.
		updatePreviousIfAnswerIsNotNew(calculatedAnswer);
		calculatedAnswer.setAnswer(newCalculatedValue);
		calculatedAnswer.setCreatedOn(new Date());
		calculatedAnswer.setCreatedBy(CurrentUser.get());
	}


	void updatePreviousIfAnswerIsNotNew(ClaCalculatedAnswer calculatedAnswer) {
		if(!calculatedAnswer.isNew())
			calculatedAnswer.setPreviousAnswer(calculatedAnswer.getAnswer());
	}

	void addLeaf(ClaCriterion criterion, BigDecimal value) {
		// The code taken from the history pointer is the variable name that formulas use to refer
		// to this criterion.
		String code = criterion.getHistoryDescription().getHistorizableObjectPointer().getCode();
		this.relationGraph.setVariable(new BigDecimalVariable(code,value));
	}
	
	void addRelation(ClaCriterion criterion) {
		String code = criterion.getHistoryDescription().getHistorizableObjectPointer().getCode();
		String formula = ((ClaCalculatedType) criterion.getCriterionType()).getFormula();
		this.relationGraph.setVariable(new FormulaVariable(code, formula));
	}
	
	BigDecimal calculate(ClaCriterion criterion) {
		ClaCriterionType criterionType = criterion.getCriterionType();
		
		if (formulaCalculator == null) {
			throw new InappropriateUsageException(new TranslatableLabel(
					"message.exception.ClaFormulaCalculator.calculator.is.null"));
		}
		
		String formula = ((ClaCalculatedType) criterionType).getFormula();
		
		// The index of the fractional digits setting is passed to the calculator as the scale of
		// the result.
		int scale = criterion.getCriterionType().getFractionalDigits().getIndex();
		
		BigDecimal result = null;
		
		// A FormulaCalculationException leaves the result null, and the check in
		// updateCalculatedAnswers then writes null over the answer.
		try {
			result = formulaCalculator.calculate(formula, relationGraph, scale);
		} catch (FormulaCalculationException e) {
			// a failed calculation yields null
		}
		
		return result;
	}

}
