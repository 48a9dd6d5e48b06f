/*
 * Decides whether an assessment is ready to finish. It checks, through the contribution service,
 * that every approval responder contribution of the assessment is finished. evaluate casts the
 * inquiry to an Assessment and delegates to isReadyForFinish. That method loads the contributions,
 * checks only the approval ones, and logs the result. The contribution service comes from
 * autowiring or from the setter.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Defines if all {@link QLFApprovalResponderContribution contributions} of
 * specific assessment are finished.
 */
@Configurable
public class IsLastAnswerPredicate extends InquiryConditionPredicate {

	private static final Logger LOG = Log.getLogger(IsLastAnswerPredicate.class);

	@Autowired
	protected ContributionService contributionService;

	public void setContributionService(ContributionService contributionService) {
		this.contributionService = contributionService;
	}

	@Override
	public boolean evaluate(final IInquiry inquiry) {
		// The cast is a precondition: an inquiry that is not an Assessment throws
		// ClassCastException here.
		final Assessment assessment = (Assessment) inquiry;
		return isReadyForFinish(assessment);
	}

	@Transactional(readOnly = true)
	private boolean isReadyForFinish(final Assessment assessment) {
		final Collection<IAbstractResponderContribution> assessmentContributions = contributionService
		        .getResponderContributionsForInquiry(assessment);
		// Starting at true means an empty collection, or one holding no approval contributions,
		// counts as all finished.
		boolean isAllFinished = true;
		for (IAbstractResponderContribution contibution : assessmentContributions) {
			// Other contribution types are skipped, so they never make the result false.
			if (contibution instanceof QLFApprovalResponderContribution) {
				if (contibution.getStatus() != ContributionStatus.FINISHED) {
					isAllFinished = false;
					// The loop stops at the first unfinished approval contribution. For example,
					// statuses FINISHED followed by any other status give false after two
					// iterations.
					break;
				}
			}
		}
		LOG.info("Predicate IsLastAnswer result=" + isAllFinished);
		return isAllFinished;
	}
}
