/*
 * Builds a projection that shows a translated label for a rating's expected answer format. A
 * correlated subquery selects the RatingAnswerConstraint whose id equals the outer row's
 * expectedFormatForAnswer.id and projects an SQL CASE on its OBJECT_TYPE column. 'T' gives the
 * translation of the Text key, 'N' gives the Number key, and any other value gives the
 * SetOfPossibleAnswers key.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class RatingAnswerConstraintDataSourceColumn extends PropertyHibernateDataSourceColumn {

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
        DetachedCriteria criteriaForAnswerConstraint = DetachedCriteria.forClass(RatingAnswerConstraint.class, "answerConstraint");
        criteriaForAnswerConstraint.add(Restrictions.eqProperty("id", criteria.getAlias() + ".expectedFormatForAnswer.id"));
        Projection projection =
                Projections
                                .sqlProjection(
                                    "case " +
                                            "when OBJECT_TYPE='T' then '"
                                            + StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation(
                                                    "answer.evaCriterion.constraint.Text"))) + "' when OBJECT_TYPE='N' then '"
                                            + StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation(
                                                    "answer.evaCriterion.constraint.Number"))) + "' else '"
                                            + StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation(
                                                    "answer.evaCriterion.constraint.SetOfPossibleAnswers"))) + "' end",
                                    new String[] { "rating.answerConstraint.OBJECT_TYPE" },
                                    new Type[] { new StringType() });
        // The column alias "rating.answerConstraint.OBJECT_TYPE" is typed as StringType, so the
        // subquery yields the label as a String.
        criteriaForAnswerConstraint.setProjection(projection);
        // The same subquery becomes the projection of the caller's criteria, and a separate
        // subquery projection over the same detached criteria is returned.
        criteria.setProjection(AdvancedProjections.subquery(criteriaForAnswerConstraint));
        return AdvancedProjections.subquery(criteriaForAnswerConstraint);
    }

}
