/*
 * Releases assessments one at a time as a bulk action. For each assessment it picks a release
 * service by the assessment's workflow id, finds the single release task in that workflow, opens
 * it and releases, then generates hard facts. Concrete subclasses supply the two release services,
 * standard and approval, and the base class calls processBulkObject for each selected object. The
 * chosen service receives openTask, release and generateHardFacts in that order on the same
 * instance. A separate check requires exactly one release task and a releaser as current user, and
 * otherwise throws a validation error.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentReleaseActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.services.impl.ReleaseApprovalAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.ReleaseAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.ReleaseAssessmentService;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public abstract class BulkReleaseAssessmentActionServiceImpl extends
		BaseBulkActionServiceImpl<Assessment, BulkAssessmentReleaseActionDTO> {

	/**
	 * Translation keys for the error labels thrown below. The first two stop a single object's
	 * release, and the last two come from the release-task and releaser check.
	 */
	private static final String ASSESSMENT_INCORRECT_WORKFLOW = "assessment.incorrectWorkflow";
	private static final String WORKFLOW_EXCEPTION_FIRST_TASK_EXCEPTION = "workflowException.firstTaskException";
	private static final String BULK_RELEASE_ACTION_SELECTED_RELEASER = "bulk.release.action.selected.releaser";
	private static final String BULK_RELEASE_ACTION_SELECTED_NOT_RELEASE_TASK = "bulk.release.action.selected.notReleaseTask";

	@Autowired
	private InquiryParticipantsStatelessAccessor participantsAccessor;

	@Autowired
	private QuestionnaireInitializer questionnaireInitializer;

	/**
	 * Supplied by subclasses and used for the QLFSupplierAssessment and
	 * ThirdPartySupplierAssessment workflows.
	 */
	protected abstract ReleaseAssessmentServiceImpl getReleaseStandardService();

	/**
	 * Supplied by subclasses and used for the AssessmentApproval workflow. In the task check it is
	 * also used for every workflow id other than QLFSupplierAssessment.
	 */
	protected abstract ReleaseApprovalAssessmentServiceImpl getReleaseApprovalService();

	@Override
	public void processBulkObject(Assessment assessment,
			BulkAssessmentReleaseActionDTO bulkDTO) {
		// Choosing the service first means an assessment on an unrecognised workflow fails before
		// any questionnaire or task work is done.
		ReleaseAssessmentService releaseAssessmentService = getReleaseAssessmentService(assessment);
		releaseAssessment(assessment, releaseAssessmentService);
	}

	private void releaseAssessment(Assessment assessment,
			ReleaseAssessmentService releaseAssessmentService) {
		// Hard facts are generated only after processRelease has opened the task and released on
		// the same service instance.
		processRelease(assessment, releaseAssessmentService);
		processAfterRelease(releaseAssessmentService);
	}

	@Transactional
	private void processRelease(Assessment assessment,
			ReleaseAssessmentService releaseAssessmentService) {
		questionnaireInitializer.initializeQuestionnaireForInquiry(assessment);
		IWorkflowTask workflowTask = getWorkflowTask(assessment,
				releaseAssessmentService);
		releaseAssessmentService.openTask(workflowTask, assessment);
		releaseAssessmentService.release();

	}

	@Transactional
	private void processAfterRelease(
			ReleaseAssessmentService releaseAssessmentService) {
		releaseAssessmentService.generateHardFacts();
	}
	
	private ReleaseAssessmentService getReleaseAssessmentService(
			Assessment assessment) {
		ReleaseAssessmentService releaseAssessmentService;
		// Example: ThirdPartySupplierAssessment picks the standard service and AssessmentApproval
		// picks the approval service. Any other id throws a StateBusinessException with the
		// incorrect-workflow label.
		if (assessment.getWorkflowId().equals("QLFSupplierAssessment")
				|| assessment
						.getWorkflowId()
						.equals("ThirdPartySupplierAssessment")) {
			releaseAssessmentService = getReleaseStandardService();

		} else if (assessment.getWorkflowId().equals(
				"AssessmentApproval")) {
			releaseAssessmentService = getReleaseApprovalService();
		} else {
			throw new StateBusinessException(new TranslatableLabel(
					ASSESSMENT_INCORRECT_WORKFLOW));
		}
		return releaseAssessmentService;
	}

	private IWorkflowTask getWorkflowTask(Assessment assessment,
			ReleaseAssessmentService releaseAssessmentService) {
		Collection<IWorkflowTask> tasks = getTaskList(assessment,
				releaseAssessmentService);

		// Exactly one matching release task is required, since zero or two or more matches both
		// throw. This way the task handed to openTask is never ambiguous.
		if (tasks.size() != 1) {
			throw new InappropriateUsageException(new TranslatableLabel(
					WORKFLOW_EXCEPTION_FIRST_TASK_EXCEPTION));
		}
		return tasks.iterator().next();
	}

	/**
	 * Checks that an assessment can be bulk released. The workflow must hold exactly one release
	 * task, and a null task list is rejected too. The current user must also be a releaser of the
	 * assessment. The task check runs first, so its error wins when both fail.
	 */
	private void isReleaseTaskExist(Assessment assessment) {
		ReleaseAssessmentService releaseService = null;
		// Unlike getReleaseAssessmentService, only QLFSupplierAssessment picks the standard
		// service here. Every other id, ThirdPartySupplierAssessment included, uses the approval
		// service, and no id is rejected.
		if (assessment.getWorkflowId().equals("QLFSupplierAssessment")) {
			releaseService = getReleaseStandardService();
		}
		else {
			releaseService = getReleaseApprovalService();
		}
		
		Collection<IWorkflowTask> tasks = getTaskList(assessment,
				releaseService);
		if (tasks == null || tasks.size() != 1) {
			throw new ValidationBusinessException(new TranslatableLabel(
					BULK_RELEASE_ACTION_SELECTED_NOT_RELEASE_TASK));
		}
		if (!participantsAccessor.isCurrentUserReleaser(assessment)) {
			throw new ValidationBusinessException(new TranslatableLabel(
					BULK_RELEASE_ACTION_SELECTED_RELEASER));
		}
	}
	
	/**
	 * Resolves the assessment's business process instance through the given service's workflow
	 * facade. It then returns that instance's tasks whose name equals the release task name for
	 * the assessment's workflow id.
	 */
	private Collection<IWorkflowTask> getTaskList(Assessment assessment,
			ReleaseAssessmentService releaseService) {
		IWorkflowFacadeService workflowFacadeService = releaseService
				.getWorkflowFacadeService();
		IBusinessProcessInstance businessProcessInstance = workflowFacadeService
				.getBusinessProcessInstance(assessment.toIdClassPair());
		return workflowFacadeService.findWorkflowTasksByName(
				businessProcessInstance, getTaskName(assessment));
	}

	/**
	 * Maps the assessment's workflow id to its release task name through QLFTasks; getTaskList
	 * searches for tasks by this name.
	 */
	public String getTaskName(Assessment assessment) {
		return QLFTasks.getReleaseTaskName(assessment.getWorkflowId());
	}

}
