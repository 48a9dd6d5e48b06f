/*
 * Builds a task due-date column that falls back to a stored due date. The projection is COALESCE
 * of the task's own dueDate under the split criteria alias and a correlated subquery over
 * TaskDueDate.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;

public class ExecuteTasksDueDateDataSourceColumn extends PropertyHibernateDataSourceColumn {

	@Override
	public Projection createProjection(CriteriaSpecificationProxy splitCriteria, IEntity columnEntity) {
		// The subquery matches TaskDueDate rows on the task's taskName and on processInstanceUUID
		// equal to pi.id. The alias pi is not created here, so the outer query must define it. For
		// example, a task whose dueDate is null takes the matching row's date, while a task with a
		// set dueDate keeps its own.
		DetachedCriteria dCriteria = DetachedCriteria.forClass(TaskDueDate.class, "tdd").
				setProjection(Projections.property("tdd.dueDate")).add(Restrictions.eqProperty("tdd.taskName", splitCriteria.getAlias() + ".taskName")).add(Restrictions.eqProperty("tdd.processInstanceUUID", "pi.id"));

		
		return AdvancedProjections.function("COALESCE", StandardBasicTypes.DATE).parameter(AdvancedProjections.property(splitCriteria.getAlias() + ".dueDate")).parameter(AdvancedProjections.subquery(dCriteria));
	}
}
