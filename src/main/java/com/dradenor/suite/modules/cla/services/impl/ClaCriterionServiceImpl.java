/*
 * Serves criteria through the historizable base service and also acts as the variable loader for
 * formula calculation. loadVariables runs a single criteria query that matches the requested codes
 * case-insensitively and keeps only released slices. checkNumberCriterionBeforeRelease counts the
 * last released scorecards that use a number criterion and turns that count into a warning label.
 */
package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.calculation.BigDecimalVariable;
import com.dradenor.suite.kernel.calculation.FormulaVariable;
import com.dradenor.suite.kernel.calculation.IVariableLoader;
import com.dradenor.suite.kernel.calculation.Variable;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Historizable service for criteria. As a variable loader it gives the formula of a calculated
 * criterion and a plain number variable (no value) for any other, each from the last released
 * slice of the criterion with that code.
 */
public class ClaCriterionServiceImpl extends BaseHistorizableServiceImpl<ClaCriterion> implements IVariableLoader {

    @Autowired
    private ClaScorecardServiceImpl scorecardService;

    /**
     * Creates the ClaCriterion DAO and passes it to the base class, and loadVariables later
     * queries through it as dao.
     */
    public ClaCriterionServiceImpl() {
        super(DAOImpl.createDAO(ClaCriterion.class));
    }

    /**
     * Codes that match no released criterion are left out of the result.
     */
    @Override
    @Transactional(readOnly = true)
    public Set<Variable> loadVariables(Set<String> variableCodes) {
        DetachedCriteria criteria = DetachedCriteria.forClass(ClaCriterion.class);
        // The alias lets the restrictions below reach the code held on the history pointer rather
        // than on the slice.
        criteria.createAlias("historyDescription.historizableObjectPointer", "ptr");
        // All codes are joined with OR, and ignoreCase lets "abc" match a criterion coded "ABC".
        // The returned variable carries the stored code, not the requested one.
        Disjunction codes = Restrictions.disjunction();
        for (String code : variableCodes) {
            codes.add(Restrictions.eq("ptr.code", code).ignoreCase());
        }
        criteria.add(codes);
        // released slice: valid from a date and not yet superseded
        criteria.add(Restrictions.isNotNull("historyDescription.validFrom"));
        criteria.add(Restrictions.isNull("historyDescription.validTo"));

        Set<Variable> variables = new HashSet<Variable>();
        for (ClaCriterion criterion : (List<ClaCriterion>) dao.findByCriteria(criteria)) {
            String code = criterion.getHistoryDescription().getHistorizableObjectPointer().getCode();
            // A calculated type yields a FormulaVariable with its formula text. Any other type
            // yields a BigDecimalVariable holding null, so code "Q1" becomes a variable named Q1
            // with no value.
            if (criterion.getCriterionType() instanceof ClaCalculatedType) {
                variables.add(new FormulaVariable(code, ((ClaCalculatedType) criterion.getCriterionType()).getFormula()));
            } else {
                variables.add(new BigDecimalVariable(code, (BigDecimal) null));
            }
        }
        return variables;
    }

    /**
     * A number criterion used by released scorecards gets a warning naming how many use it, since
     * the new bounds apply to their classifications; otherwise null.
     */
    @Transactional(readOnly = true)
    public TranslatableLabel checkNumberCriterionBeforeRelease(ClaCriterion criterion) {
        // Other criterion types skip the scorecard lookup and get null.
        if (criterion.getCriterionType() instanceof ClaNumberType) {
            // Only the count is used: with three released scorecards, the warning's substitutor
            // receives the string "3".
            int count = scorecardService.getLastReleasedScorecardsForCriterion(criterion).size();
            if (count > 0) {
                return new TranslatableLabel("message.warning.claCriterion.number.usedInReleasedScorecards")
                        .setSubstitutor(new SimpleSubstitutor(String.valueOf(count)));
            }
        }
        return null;
    }
}
