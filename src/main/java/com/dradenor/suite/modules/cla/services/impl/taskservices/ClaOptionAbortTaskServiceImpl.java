/*
 * Deactivates a classification as a workflow option. It requires a task comment, then sets the
 * DEACTIVATED status and saves it. If an answer structure exists, its hard-fact subscriptions are
 * dropped. Last, it finishes the workflow task with the comment and notifies the responsible,
 * administrator and viewer recipients.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;
import com.dradenor.suite.modules.cla.services.process.ClaAnswerProcessor;

import org.springframework.transaction.annotation.Transactional;

public class ClaOptionAbortTaskServiceImpl extends ClaAbstractTaskServiceImpl<ClaClassification> implements
		IClaOptionTaskService {

	public ClaOptionAbortTaskServiceImpl() {
	}

	public ClaOptionAbortTaskServiceImpl(Class<ClaClassification> domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void completeOption() {
		// Runs before any change, so a missing comment throws before the status is set or anything
		// is saved.
		classificationValidator.validateMandatoryTaskComment(domainObject).throwExceptionIfInvalid();

		domainObject.setStatus(ClaClassificationStatus.DEACTIVATED);
		saveOrUpdate(domainObject);

		// Only classifications with an answer structure have hard-fact answers to unsubscribe.
		if (domainObject.getAnswerStructure() != null) {
			unSubscribeHF();
		}

		// Finished after the save, so the task closes only once the deactivated status has been
		// persisted.
		finishTask(this.getWorkflowTask(), domainObject.getTaskComment());
		sendNotifications("Classification_has_been_deactivated_to_responsible",
				"Classification_has_been_deactivated_to_administrator", "Classification_has_been_deactivated_to_viewer");
	}

	public String getTaskName() {
		return "Deactivate_classification";
	}

	private void unSubscribeHF() {
		ClaAnswerProcessor answerProcessor = getAnswerProcessor();
		answerProcessor.unSubscribeAnswers();
	}

}
