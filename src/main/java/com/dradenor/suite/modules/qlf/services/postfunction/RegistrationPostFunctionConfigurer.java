/*
 * Post-function configuration for registrations. It offers four workflow events and eleven action
 * types. It maps an inquiry's status, together with the name of its last finished activity, to one
 * of those events. Task names come from QLFTasks, keyed by the inquiry's workflow id.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.postfunction.QlfPostFunctionWorkflowEvent;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;

import java.util.Arrays;
import java.util.List;

public class RegistrationPostFunctionConfigurer extends QLFPostFunctionConfigurer{

	@Override
	public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
		return Registration.class;
	}

	@Override
	public List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents() {
		// The events are listed in this order; the first is cast so the list is typed to the event
		// interface.
		return Arrays.asList( (IPostFunctionWorkflowEvent) QlfPostFunctionWorkflowEvent.ON_FINISH_EXTERNAL, 
				QlfPostFunctionWorkflowEvent.ON_FINISH_3PARTY,
				QlfPostFunctionWorkflowEvent.ON_FINISH_INTERNAL,
				QlfPostFunctionWorkflowEvent.ON_RELEASE);
	}

	@Override
	public List<PostFunctionActionType> getAvailableActionTypes() {
		return Arrays.asList(PostFunctionActionType.QLF_SEND_NOTIFICATION, 
				PostFunctionActionType.QLF_ASSIGN_PARTICIPANTS, 
				PostFunctionActionType.QLF_ASSIGN_CLEARING_USER,
				PostFunctionActionType.QLF_CREATE_SERIES,
				PostFunctionActionType.FOLLOW_UP_ASSESSMENT,
				PostFunctionActionType.FOLLOW_UP_RISK_ASSESSMENT,
				PostFunctionActionType.FOLLOW_UP_EVALUATION,
				PostFunctionActionType.FOLLOW_UP_STRATEGIC_IMPORTANCE,
				PostFunctionActionType.FOLLOW_UP_CLASSIFICATION,
				PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_PROJECT,
				PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_ACTION
				);
	}

	@Override
	public PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(IDomainObject inquiry, String lastActivityName) {
		assert lastActivityName != null;
		// The branches are checked in order and the first match wins. For example, status
		// IN_CLEARING with the external answer task gives ON_FINISH_EXTERNAL, while IN_CLEARING
		// with the internal answer task fails the first branch and gives ON_FINISH_INTERNAL.
		PostFunctionExecutionResultWorkflowEvent res = new PostFunctionExecutionResultWorkflowEvent();
		
		//check for external Finish
		if( ( ((IInquiry) inquiry).getStatus().equals(InquiryStatus.IN_PROGRESS_INTERNAL)
				|| ((IInquiry) inquiry).getStatus().equals(InquiryStatus.IN_CLEARING)
				|| ((IInquiry) inquiry).getStatus().equals(InquiryStatus.WAITING_FOR_3PA) )
				&& lastActivityName.equals( QLFTasks.tryGetExternalAnswerTaskName(((IInquiry) inquiry).getWorkflowId()))){
			// External answer finished while the inquiry is in internal progress, clearing, or
			// waiting for the third party.
			res.setWorkFlowEvent( QlfPostFunctionWorkflowEvent.ON_FINISH_EXTERNAL); 
		}
		else if(((IInquiry) inquiry).getStatus().equals(InquiryStatus.IN_CLEARING)
				&& lastActivityName.equals( QLFTasks.tryGetInternalAnswerTaskName(((IInquiry) inquiry).getWorkflowId()))) {
			// Internal answer finished; accepted only in clearing.
			res.setWorkFlowEvent( QlfPostFunctionWorkflowEvent.ON_FINISH_INTERNAL); 
		}
		else if((((IInquiry) inquiry).getStatus().equals(InquiryStatus.IN_PROGRESS_INTERNAL)
				|| ((IInquiry) inquiry).getStatus().equals(InquiryStatus.IN_CLEARING)) 
				&& lastActivityName.equals( QLFTasks.tryGetThirdPartyAnswerTaskName(((IInquiry) inquiry).getWorkflowId()))){
			// Third-party answer finished, in internal progress or clearing.
			res.setWorkFlowEvent( QlfPostFunctionWorkflowEvent.ON_FINISH_3PARTY); 
		}
		else if(((IInquiry) inquiry).getStatus().equals(InquiryStatus.RELEASED) 
				&& lastActivityName.equals( QLFTasks.tryGetReleaseTaskName(((IInquiry) inquiry).getWorkflowId()))) {
			// Release task finished and the inquiry is released.
			res.setWorkFlowEvent( QlfPostFunctionWorkflowEvent.ON_RELEASE); 
		}
		// When no branch matches, the result is returned with no event set.
		return res;
	}
}
