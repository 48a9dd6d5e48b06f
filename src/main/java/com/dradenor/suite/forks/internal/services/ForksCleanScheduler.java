/*
 * Periodic system job that deletes fork operations that ended (failed, succeeded or stopped) at
 * least two days before the run. executeInternal loads the candidates through the Hibernate
 * template inside one transaction. It then hands the whole list to a DomainForkOperationDeleter in
 * a single call. The Hibernate template must be injected before the job runs, and tests can
 * replace the deleter.
 */
package com.dradenor.suite.forks.internal.services;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.dradenor.suite.forks.internal.DomainForkOperationDeleter;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.Calendar;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Scheduler {@link com.dradenor.suite.modules.scheduler.domain.SystemJob} that
 * purges finished fork operations from storage.
 */
public class ForksCleanScheduler extends SystemJob {

	/**
	 * Number of days ago from current date that will be excluded from cleaning
	 * process.
	 */
	public static final int BACK_PERIOD = -2;

	private HibernateTemplate hibernateTemplate;

	/**
	 * Built per scheduler instance for DomainForkOperation and left non-final so
	 * setOperationDeleter can swap it.
	 */
	private DomainForkOperationDeleter operationDeleter =
			new DomainForkOperationDeleter(DomainForkOperation.class);  

	@Override
	@Transactional
	public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
		List<DomainForkOperation> domainForkOperations = getDomainForkOperations4Delete();
		operationDeleter.deleteAll(domainForkOperations);
	}

	@VisibleForTesting
	List<DomainForkOperation> getDomainForkOperations4Delete() {
		Calendar curDate = Calendar.getInstance();
		// BACK_PERIOD is negative, so adding it moves the calendar back: a run at noon gives a
		// cutoff of noon two days earlier, and only operations with a finish time at or before
		// that instant match.
		curDate.add(Calendar.DAY_OF_YEAR, BACK_PERIOD);
		// Only the three terminal states are selected, so READY or WORKING operations are never
		// deleted however old they are.
		return hibernateTemplate.findByCriteria(DetachedCriteria.forClass(DomainForkOperation.class)
				.add(AdvancedRestrictions.in("state", Sets.immutableEnumSet(ForkOperationState.COMPLETED_FAIL,
						ForkOperationState.COMPLETED_OK, ForkOperationState.STOPPED)))
				.add(AdvancedRestrictions.leDate("finishTime", curDate.getTime())));
	}

	/**
	 * Injects hibernate template.
	 * 
	 * @param hibernateTemplate
	 *            hibernate template.
	 */
	@Required
	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	@VisibleForTesting
	void setOperationDeleter(DomainForkOperationDeleter operationDeleter) {
		this.operationDeleter = operationDeleter;
	}	
}
