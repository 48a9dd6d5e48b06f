/*
 * Filters hard facts by their values. The criterion is an EXISTS subquery over HardFactValue rows
 * linked to the outer hard fact, and it matches when any row's number, text or date value meets
 * the configured condition and value.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class HardFactValueFilterItem extends PropertyHibernateDataSourceFilter {

	public HardFactValueFilterItem() {
		super();
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template,
									 CriteriaSpecificationProxy criteria) {

		// Create a subquery DetachedCriteria object
		DetachedCriteria valuesCriteria = DetachedCriteria.forClass(
				HardFactValue.class, "hardFactValueAlias");
		// Correlates the subquery with the outer query through the outer alias's id, so each hard
		// fact is checked only against its own values.
		valuesCriteria.add(Restrictions.eqProperty("hardFact.id", criteria
				.getAlias() + ".id"));

		// With a disjunction, one matching column is enough. For example, a row whose textValue
		// matches passes even when numberValue and dateValue do not.
		Junction or = Restrictions.disjunction();

		or.add(CriterionFactory.createCriterion("numberValue", getCondition(),
				getValue()));
		or.add(CriterionFactory.createCriterion("textValue", getCondition(),
				getValue()));
		or.add(CriterionFactory.createCriterion("dateValue", getCondition(),
				getValue()));

		valuesCriteria.add(or);

		// Limit the selected columns to only the Primary Key:
		valuesCriteria.setProjection(Projections.id());

		// EXISTS only tests for a match, so a hard fact with several matching value rows is not
		// repeated.
		return Subqueries.exists(valuesCriteria);
	}
}
