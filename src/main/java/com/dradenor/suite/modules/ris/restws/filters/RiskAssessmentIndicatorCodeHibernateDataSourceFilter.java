/*
 * Builds a Hibernate criterion that matches an assessment when the scorecard version in force at
 * the assessment's update date references an indicator whose code meets this filter's condition
 * and value. Three nested subqueries do the work: indicator references joined to their indicator,
 * scorecard versions joined to their history pointer, and a correlated assessment query tying each
 * version back to the outer row. The innermost subquery links the outer query's alias to the
 * scorecard alias, so these subqueries only make sense nested in this order.
 */
package com.dradenor.suite.modules.ris.restws.filters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class RiskAssessmentIndicatorCodeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    public RiskAssessmentIndicatorCodeHibernateDataSourceFilter()
    {}

    public RiskAssessmentIndicatorCodeHibernateDataSourceFilter(String property, Condition condition, Object value) {
        super(property, condition, value);
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {

        // IndicatorReference-ek, amelyek indikátorának kódja megfelel a feltételnek
        DetachedCriteria indicatorReferenceCriteria = DetachedCriteria.forClass(IndicatorReference.class, "indicatorReferenceCriteria");
        // hozzácsatoljuk az indicatorPointert
        DetachedCriteria indicatorCriteria = indicatorReferenceCriteria.createCriteria("indicatorPointer", "indicatorCriteria");
        // The projection is a constant because the result is used only in an EXISTS test, so which
        // columns come back does not matter.
        indicatorReferenceCriteria.setProjection(AdvancedProjections.constant(1));
        // The filter's condition and value are applied to the indicator's code, not to the
        // property passed to the constructor.
        indicatorCriteria.add(CriterionFactory.createCriterion("code", getCondition(), getValue()));


        // Scorecard verziók azonosítói
        DetachedCriteria scoreCardCriteria = DetachedCriteria.forClass(Scorecard.class, "scoreCardCriteria");
        scoreCardCriteria.createCriteria("historyDescription.historizableObjectPointer", "scoreCardPointerCriteria");
        // Projecting the scorecard id lets the reference subquery test its scorecard with an IN
        // against these ids.
        scoreCardCriteria.setProjection(AdvancedProjections.id());

        // a külső lekérdezés aktuális kiértékelésére korrelált alszűrő
        DetachedCriteria riskAssessmentCriteria = DetachedCriteria.forClass(Assessment.class, "riskAssessmentCriteria");
        // Correlates this subquery to the row currently being tested in the outer query, so it
        // yields at most that one assessment's pointer.
        riskAssessmentCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
        // Both bounds are strict: an update date equal to validFrom or validTo matches no version,
        // while a null validTo leaves the version open-ended.
        riskAssessmentCriteria.add(
                // a kiértékelés frissítési dátumakor érvényes scorecard verzió
                Restrictions.conjunction()
                .add(Restrictions.gtProperty("riskAssessmentCriteria.updateDate", "scoreCardCriteria.historyDescription.validFrom"))
                .add(
                        Restrictions.disjunction()
                                .add(Restrictions.ltProperty("riskAssessmentCriteria.updateDate", "scoreCardCriteria.historyDescription.validTo"))
                                .add(Restrictions.isNull("scoreCardCriteria.historyDescription.validTo"))
                )
        );
        // The assessment's scorecard pointer is compared with the history pointer id in the
        // scorecard subquery below.
        riskAssessmentCriteria.setProjection(AdvancedProjections.property("scorecardPointer"));

        scoreCardCriteria.add(Subqueries.propertyIn("scoreCardPointerCriteria.id", riskAssessmentCriteria));
        indicatorReferenceCriteria.add(Subqueries.propertyIn("indicatorReferenceCriteria.scorecard", scoreCardCriteria));
        // The assessment matches if at least one qualifying indicator reference exists; a version
        // with no matching indicator contributes nothing.
        return Subqueries.exists(indicatorReferenceCriteria);
    }
}
