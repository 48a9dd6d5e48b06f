package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.kernel.calculation.BigDecimalVariable;
import com.dradenor.suite.kernel.calculation.IFormulaCalculator;
import com.dradenor.suite.kernel.calculation.MapBasedVariableAccessor;
import com.dradenor.suite.kernel.calculation.VariableAccessor;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.services.ClaTypeValidationUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * Matches answers of classification to final class according to given formula.
 */
public class ClaClassAnswerMatcher {

  private IFormulaCalculator formulaCalculator;

  public void setFormulaCalculator(IFormulaCalculator formulaCalculator) {
    this.formulaCalculator = formulaCalculator;
  }

  /**
   * 
   * @param answers list of all answers in classification.
   * @param formula formula as it is defined in template
   */
  public BigDecimal calculateAnswersByFormula(Set<ClaAbstractAnswer> answers, String formula) {
    // Each answer becomes one variable named by its criterion code, so the formula refers to
    // answers by those codes. Two answers with the same code leave only the value set last.
    MapBasedVariableAccessor variableAccessor = VariableAccessor.createManualFillingAccessor();
    for (ClaAbstractAnswer ans : answers) {
      String code = ans.getCriterion().getHistoryDescription().getHistorizableObjectPointer().getCode();
      variableAccessor.setVariable(new BigDecimalVariable(code, ans.getDigitalRepresentationOfAnswer()));
    }
    return formulaCalculator.calculate(formula, variableAccessor);
  }

  /**
   * 
   * @param resultScore BigDecimal number
   * @param classes set of all candidate classes
   * @return the ClaClass
   */
  public ClaClass matchClass(BigDecimal resultScore, Set<ClaClass> classes) {

    if (resultScore == null) {
      throw new IllegalArgumentException();
    }

    List<ClaClass> sortedClasses = ClaTypeValidationUtil.getSortedByMinResultClasses(classes);

    //check if result is inner between some class.
    for (ClaClass claClass : classes) {
      // Bounds are truncated to whole numbers and the score is compared as a float. The minimum is
      // inclusive and the maximum exclusive, so with min 10 and max 20 a score of 19.9 matches and
      // 20 does not.
      if (resultScore.floatValue() >= claClass.getMinResult().intValue() && resultScore.floatValue() < claClass.getMaxResult().intValue()) {
        return claClass;
      }
    }
    //get last class..
    ClaClass lastClass = sortedClasses.get((classes.size() - 1));

    ClaClass firstClass = sortedClasses.get(0);

    //result is more then any class..
    if (resultScore.floatValue() >= lastClass.getMaxResult().intValue()) {
      return lastClass;
    }
    else if (resultScore.floatValue() < lastClass.getMaxResult().intValue()) {
      return firstClass;
    }

    //No class match.
    return null;
  }

}
