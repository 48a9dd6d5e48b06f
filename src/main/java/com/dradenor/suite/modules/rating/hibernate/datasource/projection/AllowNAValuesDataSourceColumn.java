/*
 * Renders a CriteriaSet's two NA flags as one translated label. It does this with a correlated
 * subquery on the same CriteriaSet id, whose SQL CASE maps each flag pair to a label.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class AllowNAValuesDataSourceColumn extends PropertyHibernateDataSourceColumn {

	@Override
	protected Projection createProjection(final CriteriaSpecificationProxy criteria, final String alias, final String properyName) {
		DetachedCriteria criteriaForAnswerConstraint = DetachedCriteria.forClass(CriteriaSet.class, "criteriaSet");
		// Correlated by id, so the subquery reads only the outer row's own criteria set.
		criteriaForAnswerConstraint.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
		// Flag pairs map as follows: initiator '1' and respondent '0' gives INITIATOR_ONLY, '0'
		// and '1' gives EVALUATOR_ONLY, and both '1' gives INITIATOR_AND_EVALUATOR. Any other
		// pair, such as both '0', falls to the WRONG_VALUE translation. Each label is LIKE-escaped
		// and then SQL-escaped before it is concatenated into the literal, so a quote in a
		// translation cannot end the string early.
		criteriaForAnswerConstraint.setProjection(Projections.sqlProjection("case when (allowsNAByInitiator='1' and allowsNAByRespondent='0') "
				+ " then '" + StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation("allowNAValues.INITIATOR_ONLY"))) + "'"
				+ "when (allowsNAByInitiator='0' and allowsNAByRespondent='1') " + " then '" + StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation("allowNAValues.EVALUATOR_ONLY"))) + "'"
				+ "when (allowsNAByInitiator='1' and allowsNAByRespondent='1') " + " then '" + StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation("allowNAValues.INITIATOR_AND_EVALUATOR"))) + "'"
				+ " else '" + StringEscapeUtils.escapeSql(AdvancedRestrictions.escapeLikeValue(WicketUtility.getInstance().getTranslation("WRONG_VALUE"))) + "'" + " end",
				new String[] { "criteriaSet.allowsNAByInitiator",
						"criteriaSet.allowsNAByRespondent" }, new Type[] { new StringType() }));
		// As a side effect, the outer criteria's projection is replaced by this subquery; the
		// caller also receives a separate subquery projection built from the same detached
		// criteria.
		criteria.setProjection(AdvancedProjections.subquery(criteriaForAnswerConstraint));

		return AdvancedProjections.subquery(criteriaForAnswerConstraint);

	}
}
