/*
 * Supplies the supplier-side responder contribution for an assessment and caches it in the
 * inherited contribution field after the first successful load. The questionnaire's
 * chapter-as-pages setting decides whether the full contribution with its data or a light one
 * without data is fetched. The task name comes from the assessment's workflow ID.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;

import org.springframework.transaction.annotation.Transactional;

public class SupplierAnswerAssessmentServiceImpl extends AnswerAssessmentServiceImpl<Assessment>
{

	@Override
	@Transactional(readOnly = true)
	public IAbstractResponderContribution loadContribution()
	{
		// Both asserts only fire when assertions are enabled with -ea; otherwise a null here
		// surfaces later as a NullPointerException.
		assert contributionService != null;
		assert getDomainObject() != null;

		// Caches the result, so later calls return the same object without another query.
		if (contribution == null)
		{
			if (this.getDomainObject().getQuestionnaire().isChapterAsPages())
			{
				//-- Fetch contribution and hydrate data
				Optional<IAbstractResponderContribution> optionalContribution = contributionService.findInquiryContribution(this.getDomainObject(), true,
						QLFSupplierResponderContribution.class);
				// If no contribution is found, the field stays null and the next call repeats the
				// lookup.
				if (optionalContribution.isPresent()) contribution = optionalContribution.get();
			}
			else
			{
				//-- Fetch contribution WITHOUT data, data only belong to single chapters
				contribution = contributionService.findInquiryContributionLight(this.getDomainObject(), QLFSupplierResponderContribution.class);
			}
		}

		return contribution;
	}

	@Override
	public String getTaskName()
	{
		return QLFTasks.getExternalAnswerTaskName(getDomainObject().getWorkflowId());
	}

}
