/*
 * Registration-side counterpart that lazily fetches the supplier's light contribution, without its
 * data, and caches it. The task name is derived from the domain object's workflow ID.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;

import org.springframework.transaction.annotation.Transactional;

public class SupplierAnswerRegistrationServiceImpl extends AnswerRegistrationServiceImpl
{

	@Override
	@Transactional(readOnly = true)
	public IAbstractResponderContribution getContribution()
	{
		assert contributionService != null;
		assert getDomainObject() != null;

		// Queried only while the cache is empty; if the lookup returns null, the next call queries
		// again.
		if (contribution == null)
		{
			contribution = contributionService.findInquiryContributionLight(this.getDomainObject(), QLFSupplierResponderContribution.class);
		}
		return contribution;
	}
	
	@Override
	public String getTaskName()
	{
		return QLFTasks.getExternalAnswerTaskName(getDomainObject().getWorkflowId());
	}

}
