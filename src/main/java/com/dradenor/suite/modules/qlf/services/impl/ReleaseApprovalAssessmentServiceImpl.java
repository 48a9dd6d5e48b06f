/*
 * Releases an assessment as a workflow task, and then handles follow-up work for assessments that
 * belong to a periodic series. The release call first finishes the task: it changes the status,
 * stamps a release date, saves the assessment, scores it and notifies listeners. Only when the
 * resulting status is RELEASED does it go on to process the approval and record the last release
 * on the source template. A separate hook, run after release, tries to generate the next
 * assessment in the series.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.business.generators.SeriesAssessmentGenerationService;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.ReleaseAssessmentService;
import com.dradenor.suite.modules.qlf.services.interfaces.RequirementService;
import com.dradenor.suite.modules.qlf.services.utils.SeriaAttributeUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ReleaseApprovalAssessmentServiceImpl<A extends Assessment> extends QLFBaseMultiTaskService<A>
		implements ReleaseAssessmentService<A> {

	AnswerService answerService;

	@Autowired
	QLFApprovalServiceImpl approvalService;

	@Autowired
	SeriaAttributeUtil seriaAttributeUtil;

	RequirementService requirementService;

	protected ContributionService contributionService;
	
	SeriesAssessmentGenerationService generationUtil;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ReleaseApprovalAssessmentServiceImpl() {
		// A's erasure has no class literal, so Assessment.class is cast through the raw Class type
		// for the base service.
		super((Class<A>) (Class) Assessment.class);
		// The generator is created here rather than injected, so no setter can replace it.
		generationUtil = new SeriesAssessmentGenerationService();
	}

	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

	public void setContributionService(ContributionService contributionService) {
		this.contributionService = contributionService;
	}

	public void setRequirementService(RequirementService requirementService) {
		this.requirementService = requirementService;
	}

	@Override
	@Transactional
	public void release() {
		// finishTask runs first because it calls changeStatus, and the RELEASED check below
		// depends on the new status.
		finishTask(getWorkflowTask(), null);
		if (InquiryStatus.RELEASED.equals(getDomainObject().getStatus())) {
			approvalService.processApproval(getDomainObject());

			// Only an assessment with exactly one series attribute records a last release; zero or
			// several attributes skip this.
			if (getDomainObject().getSeriaAttribute().size() == 1) {
				PeriodicAssessmentTemplate series = null;

				// the last release is only recorded when the assessment stems from a periodic series
				for (IInquiryDependencyRecord inquiryDependencyRecord : getDomainObject().getSourceDependencyRecords()) {
					Object source = inquiryDependencyRecord.getSource();
					source = DomainObjectUtil.unwrap(source);

					// Only the first record whose unwrapped source is a periodic template updates
					// the last release; break ignores any later ones.
					if (source instanceof PeriodicAssessmentTemplate) {
						series = (PeriodicAssessmentTemplate) source;
						seriaAttributeUtil.updateLastRelease(getDomainObject(), series);
						break;
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void initTask(Assessment assessment) {
		// Binds the assessment directly, without loading or saving it.
		this.domainObject = (A) assessment;
	}

	@Override
	@Transactional
	public void finishTask(IWorkflowTask workflowTask, String taskComment) {
		changeStatus();
		if (InquiryStatus.RELEASED.equals(getDomainObject().getStatus())) {
			// The release date is the current time, set only when the status change produced
			// RELEASED.
			getDomainObject().setReleaseDate(new Date());
		}
		saveOrUpdate(getDomainObject());
		// Scoring happens between two saves, and the object is reattached before the second save.
		calculateScore();
		dao.reassociate(getDomainObject());
		saveOrUpdate(getDomainObject());
		super.finishTask(workflowTask, taskComment);
		// Listeners are notified only after saving and after the base task completion.
		notifyStatusChanged();
	}

	@Override
	public void reopenSupplierAnswerTask() {
		// do nothing
	}

	@Override
	public void reopenPurchaserAnswerTask() {
		// do nothing
	}

	@Override
	public String getTaskName() {
		return QLFTasks.getReleaseTaskName(getDomainObject().getWorkflowId());
	}

	@Override
	public void onAfterRelease() {
		if(InquiryStatus.RELEASED.equals(getDomainObject().getStatus()) && this.getSeries().isPresent())
		{
			try{
			  generationUtil.tryGenerateNewAssessment(this.getSeries().get());
		}
		catch(Throwable ex){
			// Any Throwable from generation is logged at info and dropped, so release still
			// completes without a new assessment.
			Log.getLogger(this.getClass()).info("Error occured. New Assessment for series wasn't generated on release.");
		}
		}
		
	}
}
