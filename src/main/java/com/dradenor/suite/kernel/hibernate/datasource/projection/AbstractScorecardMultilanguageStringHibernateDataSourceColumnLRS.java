/*
 * Supplies the version filter for a multilanguage scorecard property, choosing the newest version.
 * Among AbstractScorecard versions whose history pointer equals the outer row's
 * questionnairePointer, it keeps the one whose non-null validFrom equals the maximum validFrom.
 * The inherited multilanguage column builds the projection around this criteria.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

public class AbstractScorecardMultilanguageStringHibernateDataSourceColumnLRS extends EvaMultilanguageStringHibernateDataSourceColumn {

	public AbstractScorecardMultilanguageStringHibernateDataSourceColumnLRS(String property) {
		super(property);
	}

	@Override
	protected DetachedCriteria createHistorizableDetachedCriteria(
			CriteriaSpecificationProxy criteria, String historizableObjectAlias) {
		// The pointer comes straight from the root alias, so no evaluationTemplate join is needed,
		// unlike the date-sliced multilanguage column.
		final String externalQuestionnairePointer = criteria.getAlias() + ".questionnairePointer";
		final String validFromProperty = historizableObjectAlias + ".historyDescription.validFrom";

		DetachedCriteria historizableDetachedCriteria = instantiateDetachedCriteria(historizableObjectAlias);

		// The inner subquery returns the largest non-null validFrom for the pointer. For example,
		// versions with 2, 5 and null give 5.
		DetachedCriteria subCriteria = instantiateDetachedCriteria("subCriteria");
		subCriteria
				.setProjection(Projections.max("historyDescription.validFrom"))
				.add(Restrictions.eqProperty("historyDescription.historizableObjectPointer",
						externalQuestionnairePointer))
				.add(Restrictions.isNotNull("historyDescription.validFrom"));

		// A pointer with no non-null validFrom gives a null maximum, so no version matches and the
		// column is empty.
		Conjunction mainConjunctionCondition = Restrictions.conjunction();
		mainConjunctionCondition.add(Restrictions.isNotNull(validFromProperty)).add(
				Subqueries.propertyEq(validFromProperty, subCriteria));
		historizableDetachedCriteria.add(mainConjunctionCondition);
		// Keeps the outer version on the same pointer; otherwise a version of another
		// questionnaire with an equal validFrom would also match.
		historizableDetachedCriteria
				.add(Restrictions.eqProperty(historizableObjectAlias
						+ ".historyDescription.historizableObjectPointer",
						externalQuestionnairePointer));
		return historizableDetachedCriteria;
	}

	/**
	 * This hook sets the entity for both the version query and the max subquery.
	 */
	protected DetachedCriteria instantiateDetachedCriteria(final String alias) {
		return DetachedCriteria.forClass(AbstractScorecard.class, alias);
	}

}
