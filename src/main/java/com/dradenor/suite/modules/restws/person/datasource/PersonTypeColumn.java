/*
 * Exposes a person's stored PERSONTYPE code as a readable "internal"/"external" string column. It
 * does this through a correlated subquery on Person that is tied to the outer query's row by id.
 */
package com.dradenor.suite.modules.restws.person.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.persons.domain.Person;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class PersonTypeColumn extends PropertyHibernateDataSourceColumn {

	/**
	 * Only the codes 'I' and 'E' are mapped; the CASE has no ELSE branch, so any other code or a
	 * null code yields SQL NULL.
	 */
	private static final String CASE_PERSON_TYPE_SQL =
			"case when PERSONTYPE='I' then 'internal' when PERSONTYPE='E' then 'external' end";
	@Override
	public Projection createProjection(CriteriaSpecificationProxy criteria,
			IEntity entity) {
		DetachedCriteria s = DetachedCriteria.forClass(Person.class, "person");
		// Correlates the subquery with the outer row: with outer alias "p" this becomes person.id
		// = p.id, so each outer row gets exactly its own type.
		s.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
		s.setProjection(Projections.sqlProjection(
				CASE_PERSON_TYPE_SQL, new String[]{"person.PERSONTYPE"}, new Type[]{new StringType()}));
		// The subquery projection is installed on the outer criteria, and a second subquery
		// projection built from the same detached criteria is returned to the caller.
		criteria.setProjection(AdvancedProjections.subquery(s));
		return AdvancedProjections.subquery(s);

	}
}
