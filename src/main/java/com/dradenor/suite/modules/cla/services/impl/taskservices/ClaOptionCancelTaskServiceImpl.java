/*
 * Cancels a classification as a workflow option. The task comment is mandatory. The service sets
 * the CANCELED status, drops hard-fact subscriptions when an answer structure exists and saves the
 * classification. It then finishes the workflow task and notifies the responsible, administrator
 * and viewer recipients.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;
import com.dradenor.suite.modules.cla.services.process.ClaAnswerProcessor;

import org.springframework.transaction.annotation.Transactional;

public class ClaOptionCancelTaskServiceImpl extends ClaAbstractTaskServiceImpl<ClaClassification> implements
		IClaOptionTaskService {

	public ClaOptionCancelTaskServiceImpl() {
	}

	public ClaOptionCancelTaskServiceImpl(Class<ClaClassification> domainObjectClass) {
		super(domainObjectClass);
	}

	public String getTaskName() {
		return "Cancel_classification";
	}

	@Override
	@Transactional
	public void completeOption() {
		// Throws before anything changes when the comment is missing, so the status and
		// subscriptions stay untouched.
		classificationValidator.validateMandatoryTaskComment(domainObject).throwExceptionIfInvalid();

		domainObject.setStatus(ClaClassificationStatus.CANCELED);

		// Here unsubscribing happens before the save, unlike the abort service. The null check on
		// the answer structure is inside this helper.
		unSubscribeHF();

		saveOrUpdate(domainObject);

		// The task comment validated above is passed along as the completion comment.
		finishTask(this.getWorkflowTask(), domainObject.getTaskComment());
		sendNotifications("Classification_has_been_canceled_to_responsible",
				"Classification_has_been_canceled_to_administrator", "Classification_has_been_canceled_to_viewer");
	}

	/**
	 * Does nothing for classifications without an answer structure, since they have no subscribed
	 * answers.
	 */
	private void unSubscribeHF() {
		if (domainObject.getAnswerStructure() != null) {
			// Built for the classification being cancelled, as the abort service does.
			ClaAnswerProcessor answerProcessor = getAnswerProcessor();
			answerProcessor.unSubscribeAnswers();
		}
	}

}
