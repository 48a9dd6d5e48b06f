/*
 * Projects a scorecard property as a subquery that reads the newest version. Using the outer row's
 * questionnairePointer, it takes the AbstractScorecard with that history pointer whose non-null
 * validFrom equals the largest non-null validFrom among all versions sharing the pointer. Unlike
 * the date-sliced column, the pointer comes straight from the root alias and not from an
 * evaluationTemplate join.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

public class AbstractScorecardHibernateDataSourceColumnLRS extends PropertyHibernateDataSourceColumn implements IHistorizableDataSourceColumn {

	public AbstractScorecardHibernateDataSourceColumnLRS(String property) {
		super(property);
	}

	@Override
	protected Projection createProjection(CriteriaSpecificationProxy criteria,
			String profileToShowWithoutRights, String propertyName) {
		final String historizableObjectAlias = "historizableObjectAlias";
		DetachedCriteria detachedCriteria = createHistorizableDetachedCriteria(
				criteria, historizableObjectAlias);
		// Only the requested property is selected, so the chosen version becomes a single value
		// per outer row.
		detachedCriteria.setProjection(Projections.property(historizableObjectAlias + "." + propertyName));
		return AdvancedProjections.subquery(detachedCriteria);
	}

	protected DetachedCriteria createHistorizableDetachedCriteria(
			CriteriaSpecificationProxy criteria, String historizableObjectAlias) {
		// The pointer belongs to the outer query's root row, and both the max subquery and the
		// version subquery correlate on it.
		final String externalQuestionnairePointer = criteria.getAlias() + ".questionnairePointer";
		final String validFromProperty = historizableObjectAlias + ".historyDescription.validFrom";

		DetachedCriteria historizableDetachedCriteria = instantiateDetachedCriteria(historizableObjectAlias);

		// The inner subquery returns the largest validFrom among versions of the same pointer,
		// ignoring nulls. For example, versions with validFrom 1, 3 and null give 3.
		DetachedCriteria subCriteria = instantiateDetachedCriteria("subCriteria");
		subCriteria
				.setProjection(Projections.max("historyDescription.validFrom"))
				.add(Restrictions.eqProperty("historyDescription.historizableObjectPointer",
						externalQuestionnairePointer))
				.add(Restrictions.isNotNull("historyDescription.validFrom"));

		// The outer version must have a non-null validFrom equal to that maximum. A pointer whose
		// versions all have a null validFrom yields no row, so the column is null.
		Conjunction mainConjunctionCondition = Restrictions.conjunction();
		mainConjunctionCondition.add(Restrictions.isNotNull(validFromProperty)).add(
				Subqueries.propertyEq(validFromProperty, subCriteria));
		historizableDetachedCriteria.add(mainConjunctionCondition);
		// Repeats the pointer match on the outer version; without it, a version of another
		// questionnaire whose validFrom equals this maximum would also match.
		historizableDetachedCriteria
				.add(Restrictions.eqProperty(historizableObjectAlias
						+ ".historyDescription.historizableObjectPointer",
						externalQuestionnairePointer));
		return historizableDetachedCriteria;
	}

	/**
	 * This hook sets the entity for both the version query and the max subquery, so overriding it
	 * changes both.
	 */
	protected DetachedCriteria instantiateDetachedCriteria(final String alias) {
		return DetachedCriteria.forClass(AbstractScorecard.class, alias);
	}

}
