/*
 * Fills the base factory's maps for registrations. It gives option control providers to five
 * action types and strategies to five, split between ordinary processing and next-task processing.
 * The remaining follow-up action types offered by the registration configurer get no strategy
 * here, so process reports them SUCCEEDED without doing anything.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.AssignCleanerActionOptionTypeControlProvider;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.AssignParticipantsActionOptionTypeControlProvider;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.SendNotificationActionOptionTypeControlProvider;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.TemplateOptionTypeControlProvider;

public class RegistrationPostFunctionFactory extends QLFPostFunctionFactory {

	@Override
	public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
		return Registration.class;
	}

	@Override
	protected synchronized void initOptionProvides() {
		// FOLLOW_UP_ASSESSMENT and QLF_CREATE_SERIES use the same provider class, each with its
		// own instance.
		actionOptionsControlProvidersMap.put(PostFunctionActionType.FOLLOW_UP_ASSESSMENT, new TemplateOptionTypeControlProvider());
		actionOptionsControlProvidersMap.put(PostFunctionActionType.QLF_CREATE_SERIES, new TemplateOptionTypeControlProvider());
		actionOptionsControlProvidersMap.put(PostFunctionActionType.QLF_SEND_NOTIFICATION, new SendNotificationActionOptionTypeControlProvider());
		actionOptionsControlProvidersMap.put(PostFunctionActionType.QLF_ASSIGN_CLEARING_USER, new AssignCleanerActionOptionTypeControlProvider());
		actionOptionsControlProvidersMap.put(PostFunctionActionType.QLF_ASSIGN_PARTICIPANTS, new AssignParticipantsActionOptionTypeControlProvider());

	}

	@Override
	protected synchronized void initStrategies() {
		// These three run through process.
		strategyMap.put(PostFunctionActionType.FOLLOW_UP_ASSESSMENT, new FollowUpStrategy());
		strategyMap.put(PostFunctionActionType.QLF_SEND_NOTIFICATION, new SendNotificationStrategy());
		strategyMap.put(PostFunctionActionType.QLF_CREATE_SERIES, new CreateSeriaStrategy());
		// The two assignment strategies sit only in the next-task map, so process finds nothing
		// for these types and only processAffectingNextTask runs them.
		affectingNextTaskStrategyMap.put(PostFunctionActionType.QLF_ASSIGN_PARTICIPANTS, new AssignParticipantsStrategy());
		affectingNextTaskStrategyMap.put(PostFunctionActionType.QLF_ASSIGN_CLEARING_USER, new AssignCleanerStrategy());
	}

}
