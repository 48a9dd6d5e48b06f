/*
 * Aborts an assessment workflow task. processFinish reattaches the assessment to the DAO and marks
 * its unfinished responder contributions ABORTED. It persists each contribution and sets the
 * assessment to ABORTED, saves it, and only then closes the workflow task.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.comment.services.impl.CommentServiceImpl;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.services.interfaces.AbortService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class AbortAssessmentServiceImpl extends QLFBaseTaskService<Assessment> implements AbortService {

	@Autowired
	CommentServiceImpl commentService;

	@Autowired
	QLFContributionServiceImpl contributionService;

	@Override
	public String getTaskName() {
		return QLFTasks.getAbortTaskName(this.getDomainObject().getWorkflowId());
	}

	@Override
	@Transactional
	public void processFinish(String comment) {
		// Read from the domain object before reassociation and handed to finishTask after the
		// abort has run.
		String taskComment = this.getDomainObject().getTaskComment();

		this.getDAO().reassociate(this.getDomainObject());

		this.abort(this.getDomainObject());

		this.finishTask(this.workflowTask, taskComment);
	}

	@Transactional
	private void abort(Assessment assessment) {
		// The assessment must be non-null and already persisted; these checks run only when JVM
		// assertions are enabled.
		assert (assessment != null);
		assert (!assessment.isNew());

		// get all previous contributions
		Collection<?> responderContributions = contributionService.getResponderContributionsForInquiry(assessment);

		// change their status
		for (Object contributionObject : responderContributions) {
			IAbstractResponderContribution curResponderContribution = (IAbstractResponderContribution) contributionObject;

			// FINISHED contributions keep their status; any other status becomes ABORTED, e.g.
			// FINISHED and OPEN end as FINISHED and ABORTED.
			if (!ContributionStatus.FINISHED.equals(curResponderContribution.getStatus()))
				curResponderContribution.setStatus(ContributionStatus.ABORTED);
			
			// Every contribution, changed or not, is persisted through the Updator registered for
			// its concrete class.
			Updator updator = this.nServiceRegister.getService(curResponderContribution.getClass(), Updator.class);
			updator.update(curResponderContribution);
		}

		// update assessment status
		assessment.setStatus(InquiryStatus.ABORTED);

		// Saved only after all contributions are updated; the status-change notification follows
		// the save.
		this.saveOrUpdate(assessment);

		this.notifyStatusChanged();
	}
}
