/*
 * Carries a Hibernate template and a flag on whether the current month's statistics should be
 * cleaned. The flag is false until set, and the template is null until injected. Both are plain
 * properties, set through setters and read back through getters.
 */
package com.dradenor.suite.modules.rating.services.impl.job.configur;

import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

import org.springframework.orm.hibernate3.HibernateTemplate;

public class StatSnapshotConfigurer extends BaseJobParametersConfigurer
{
	private HibernateTemplate hibernateTemplate;
	
	private boolean cleanCurrentMonthStatistics = false;

	public HibernateTemplate getHibernateTemplate()
	{
		return hibernateTemplate;
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate)
	{
		this.hibernateTemplate = hibernateTemplate;
	}

	public boolean isCleanCurrentMonthStatistics()
	{
		return cleanCurrentMonthStatistics;
	}

	public void setCleanCurrentMonthStatistics(boolean cleanCurrentMonthStatistics)
	{
		this.cleanCurrentMonthStatistics = cleanCurrentMonthStatistics;
	}

}
