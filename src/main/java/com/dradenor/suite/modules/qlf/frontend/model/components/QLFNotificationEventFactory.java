/*
 * Turns open workflow tasks into QLF assessment notification events. The constructor fills a fixed
 * table from task names to event names. produceEvent looks up the task's name, returns null for
 * tasks not in the table, and otherwise builds an event carrying the assessment, the task name and
 * the mapped event name.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.workflow.events.QLFAssessmentEvent;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.INotificationEventFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of {@link INotificationEventFactory} for QLF-module.
 */
public class QLFNotificationEventFactory implements INotificationEventFactory {

	/**
	 * Keys are workflow task names and values are event names. Both third-party tasks reuse the
	 * event names of their plain counterparts.
	 */
	private Map<String, String> eventNamesToProcessesMap = new HashMap<String, String>();

	public QLFNotificationEventFactory() {
		eventNamesToProcessesMap.put("Supplier_Answers", "Assessment_manual_reminder_external");
		eventNamesToProcessesMap.put("Personal_Purchaser_Answers", "Assessment_manual_reminder_internal");
		eventNamesToProcessesMap.put("Answer_Assessment_Approval", "Assessment_manual_reminder_internal");
		//third part spontaneos registration
		eventNamesToProcessesMap.put("Supplier_Answers_Third_Party", "Assessment_manual_reminder_external");
		eventNamesToProcessesMap.put("Personal_Purchaser_Answers_Third_Party", "Assessment_manual_reminder_internal");
	}

	@Override
	public WorkflowEvent produceEvent(IWorkflowObject object, IOpenWorkflowTask workflowTask) {
		// For example, the task "Supplier_Answers" maps to "Assessment_manual_reminder_external".
		String activityId = workflowTask.getTaskName();
		String eventName = eventNamesToProcessesMap.get(activityId);
		// Unmapped tasks produce no event; callers receive null.
		if (eventName == null) {
			return null;
		}

		QLFAssessmentEvent event = new QLFAssessmentEvent();
		// The workflow object is cast to Assessment. The argument keeps the task name, while the
		// name holds the mapped event.
		event.setAssessment((Assessment) object);
		event.setArgument(activityId);
		event.setName(eventName);
		return event;
	}
}
