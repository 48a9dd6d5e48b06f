/*
 * Declares a builder of Hibernate query pieces about an entity's current workflow task:
 * projections for due date and time status, criteria that filter on time status, due date or
 * responsible, and detached criteria keyed only by a CurrentTaskReplaceConfig.
 */
package com.dradenor.suite.kernel.workflow.datasource;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskReplaceConfig;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow.CurrentTaskTimestatus;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import java.util.Date;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;

public interface ICurrentTaskProjectionsAndCriterionsBuilder {

    Projection createCurrentTaskDueDateProjection(IEntity entity, CriteriaSpecificationProxy proxy, CurrentTaskReplaceConfig extension);

    Projection createCurrentTaskTimestatusProjection(IEntity entity, CriteriaSpecificationProxy proxy, CurrentTaskReplaceConfig extension);

    /**
     * Each criterion method compares with the given Condition against a typed value: a
     * CurrentTaskTimestatus, a Date or a String.
     */
    Criterion createCurrentTaskTimestatusCriterion(IEntity entity, CriteriaSpecificationProxy proxy, Condition condition, CurrentTaskTimestatus value, CurrentTaskReplaceConfig extension);

    Criterion createCurrentTaskDueDateCriterion(IEntity entity, CriteriaSpecificationProxy proxy, Condition condition, Date value, CurrentTaskReplaceConfig extension);

    Criterion createCurrentTaskResponsibleCriterion(IEntity entity, CriteriaSpecificationProxy proxy, Condition condition, String value, CurrentTaskReplaceConfig extension);

    /**
     * Returned as DetachedCriteria so the result can be attached to another query, for example as
     * a subquery.
     */
    DetachedCriteria createCurrentTaskGroupCriteria(CurrentTaskReplaceConfig replaceConfig);

    DetachedCriteria createCurrentTaskAccountCriteria(CurrentTaskReplaceConfig replaceConfig);

}
