/*
 * Declares how workflow task data becomes Hibernate projections and criteria: due-date and overdue
 * columns and filters built from parameter objects, restrictions built from a task name or
 * participants, an account and a set of workflow classes, and access to the current-task builder.
 */
package com.dradenor.suite.kernel.workflow.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateColumnParameter;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateFilterParameter;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateOverdueColumnParameter;
import com.dradenor.suite.kernel.workflow.datasource.parameters.DueDateOverdueFilterParameter;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;

/**
 * Interface for workflow criteria builder.
 */
public interface IWorkflowCriteriaBuilder {
    /**
     * Column builders return projections for select lists; filter builders return criteria for
     * where clauses.
     */
    Projection createTaskDueDateColumnCriteria(DueDateColumnParameter parameter);

    Projection createTaskDueDateOverdueColumnCriteria(DueDateOverdueColumnParameter parameter);

    Criterion createTaskDueDateFilterCriteria(DueDateFilterParameter parameter);

    Criterion createTaskDueDateOverdueFilterCriteria(DueDateOverdueFilterParameter parameter);

    /**
     * Superseded by the overload below, which takes an INewCriteriaBuilder instead of a raw
     * DetachedCriteria; both also take the task name, the account and the workflow classes to
     * consider.
     */
    @Deprecated
    Criterion createDataSourceRestriction(String taskName, Account account, DetachedCriteria criteria,
                                          Collection<Class<? extends IWorkflowObject>> workflowClasses);

	Criterion createDataSourceRestriction(String taskName, Account account, INewCriteriaBuilder criteriaBuilder,
			Collection<Class<? extends IWorkflowObject>> workflowClasses);

    /**
     * Likewise replaced by the INewCriteriaBuilder overload that follows.
     */
    @Deprecated
    Criterion createParticipantsRestrictionByWorkflowTaskEntity(Account account, DetachedCriteria criteria, Collection<Class<? extends IWorkflowObject>> workflowClasses);

	Criterion createParticipantsRestrictionByWorkflowTaskEntity(Account account, INewCriteriaBuilder criteriaBuilder, Collection<Class<? extends IWorkflowObject>> workflowClasses);

    /**
     * Exposes the companion builder for current-task projections and criteria.
     */
    ICurrentTaskProjectionsAndCriterionsBuilder getCurrentTaskProjectionsAndCriterionsBuilder();

}
