/*
 * Decides whether approval of an assessment still has work ahead by inspecting its workflow. It
 * finds the inquiry's process instance, lists its "Approve_Assessment" task instances and skips
 * finished or aborted ones. The result is true if any remaining task's approve step has active
 * child steps in the template, or if more than one such task is still open.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class HasMoreApprovalStepsPredicate extends InquiryConditionPredicate {

	@Autowired
	XWEQuerier xweQuerier;

	/**
	 * Loads the ApproveStep named by each open task's stepId variable.
	 */
	@Operator(ApproveStep.class)
	Loader<ApproveStep> approveStepLoader;

	private static Logger log = Log.getLogger(HasMoreApprovalStepsPredicate.class);

	@Override
	public boolean evaluate(IInquiry inquiry) {
		boolean hasMoreApprovalSteps = false;

		XWEProcessInstance assessmentProcInstance = xweQuerier
				.findProcessInstance(inquiry.toIdClassPair());

		// A null or empty result means no approve task was ever created, which gives false.
		Collection<XWETaskInstance> taskInstances = xweQuerier
				.findTaskInstances(assessmentProcInstance, "Approve_Assessment");

		// No approve task instances were created
		if (taskInstances == null || taskInstances.isEmpty()) {
			log.info("HasMoreApprovalStepsPredicate result="
					+ hasMoreApprovalSteps);
			return hasMoreApprovalSteps;
		}

		int activeTasksCounter = 0;

		// Iterate through approve task instances to find if there is at least
		// one active approve task instances from which at least one approve
		// step is still active to be processed
		for (XWETaskInstance taskInstance : taskInstances) {

			// Finished and aborted tasks are neither counted nor inspected.
			if (taskInstance.getTaskState()
					.equals(XWETaskInstanceState.FINISHED)
					|| taskInstance.getTaskState().equals(
							XWETaskInstanceState.ABORTED)) {
				continue;
			}

			activeTasksCounter = activeTasksCounter + 1;

			ApproveStep currentApproveStep = approveStepLoader
					.load(getApproveStepId(taskInstance));

			// The inquiry must be an Assessment, otherwise this cast fails with
			// ClassCastException.
			SpontaneousAssessmentTemplate template = ((Assessment) inquiry).getSpontaneousTemplate();

			Set<ApproveStep> children = template
					.getActiveStepChildren(currentApproveStep);

			// One open task whose step has a child is enough; the flag is never reset once set.
			if (!children.isEmpty()) {
				hasMoreApprovalSteps = true;
			}

		}

		// There are at least two active approve task instances.
		if (activeTasksCounter > 1) {
			// For example, two open tasks with childless steps still give true, while one open
			// task with a childless step gives false.
			hasMoreApprovalSteps = true;
		}

		log.info("HasMoreApprovalStepsPredicate result="
				+ hasMoreApprovalSteps);

		return hasMoreApprovalSteps;
	}

	/**
	 * Returns the parsed value of the first stepId variable, or null when none exists; the value
	 * must be a numeric String, or the cast or parse throws.
	 */
	private Long getApproveStepId(XWETaskInstance taskInstance) {
		Long approveStepId = null;

		for (XWETaskVariable taskVariable : taskInstance.getTaskVariables()) {
			if (taskVariable.getVariableKey().equals("stepId")) {
				approveStepId = Long.valueOf((String) taskVariable.getVariableValue());
				break;
			}
		}

		return approveStepId;
	}
}
