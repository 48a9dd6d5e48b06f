/*
 * Configures post functions for Assessment workflows: the workflow object class, the workflow
 * events supported, the action types offered, and which event a completed task triggers.
 * determinePostFunctionWorkflowEvent reads the inquiry's status and compares the task name with
 * names that QLFTasks derives from the inquiry's workflow id. Every event it can set is in
 * getSupportedWorkflowEvents.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.postfunction.QlfPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultWorkflowEvent;

import java.util.Arrays;
import java.util.List;

public class AssessmentPostFunctionConfigurer extends QLFPostFunctionConfigurer {

    @Override
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        return Assessment.class;
    }

    @Override
    public List<IPostFunctionWorkflowEvent> getSupportedWorkflowEvents() {
        // Fixed-size list from Arrays.asList, so callers cannot add or remove events. It holds all
        // five events the method below can set.
        return Arrays.asList(
                QlfPostFunctionWorkflowEvent.ON_FINISH_EXTERNAL,
                QlfPostFunctionWorkflowEvent.ON_FINISH_3PARTY,
                QlfPostFunctionWorkflowEvent.ON_FINISH_INTERNAL,
                QlfPostFunctionWorkflowEvent.ON_FINISH,
                QlfPostFunctionWorkflowEvent.ON_RELEASE
        );
    }


    @Override
    public List<PostFunctionActionType> getAvailableActionTypes() {

        // Action types a user may pick for an Assessment post function. The overrides in
        // AssessmentPostFunctionFactory register strategies for only four of them.
        return Arrays.asList(
                PostFunctionActionType.QLF_SEND_NOTIFICATION,
                PostFunctionActionType.QLF_ASSIGN_PARTICIPANTS,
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
    public PostFunctionExecutionResultWorkflowEvent determinePostFunctionWorkflowEvent(final IDomainObject domainObject, String taskName) {
        // The result starts with no event, and it is returned that way when no branch below
        // matches. domainObject must be an IInquiry with a non-null status, and taskName must be
        // non-null, or the cast or the equals calls throw.
        PostFunctionExecutionResultWorkflowEvent result = new PostFunctionExecutionResultWorkflowEvent();
        IInquiry inquiry = (IInquiry) domainObject;

        // Branches are tried in order and the first match wins. For example, a FINISHED inquiry
        // whose task name equals the external-answer name gets ON_FINISH_EXTERNAL, even though
        // FINISHED also fits the internal and third-party branches.
        if ((inquiry.getStatus().equals(InquiryStatus.IN_PROGRESS_INTERNAL) ||
                inquiry.getStatus().equals(InquiryStatus.FINISHED) ||
                inquiry.getStatus().equals(InquiryStatus.WAITING_FOR_3PA)) &&
                taskName.equals(QLFTasks.tryGetExternalAnswerTaskName(inquiry.getWorkflowId()))) {
            result.setWorkFlowEvent(QlfPostFunctionWorkflowEvent.ON_FINISH_EXTERNAL);
        } else if (inquiry.getStatus().equals(InquiryStatus.FINISHED) &&
                taskName.equals(QLFTasks.tryGetInternalAnswerTaskName(inquiry.getWorkflowId()))) {
            result.setWorkFlowEvent(QlfPostFunctionWorkflowEvent.ON_FINISH_INTERNAL);
        } else if ((inquiry.getStatus().equals(InquiryStatus.IN_PROGRESS_INTERNAL) ||
                inquiry.getStatus().equals(InquiryStatus.FINISHED)) &&
                taskName.equals(QLFTasks.tryGetThirdPartyAnswerTaskName(inquiry.getWorkflowId()))) {
            result.setWorkFlowEvent(QlfPostFunctionWorkflowEvent.ON_FINISH_3PARTY);
        } else if (inquiry.getStatus().equals(InquiryStatus.RELEASED) &&
                (taskName.equals(QLFTasks.tryGetReleaseTaskName(inquiry.getWorkflowId()))
                        || taskName.equals(QLFTasks.getApproveStepTaskName()))) {
            // Either the release task or the approve-step task counts here. The approve-step name
            // does not depend on the workflow id.
            result.setWorkFlowEvent(QlfPostFunctionWorkflowEvent.ON_RELEASE);
        } else if (inquiry.getStatus().equals(InquiryStatus.IN_APPROVAL) &&
                taskName.equals(QLFTasks.tryGetReleaseTaskName(inquiry.getWorkflowId()))) {
            // The same release task name gives ON_FINISH instead when the status is IN_APPROVAL
            // rather than RELEASED.
            result.setWorkFlowEvent(QlfPostFunctionWorkflowEvent.ON_FINISH);
        }

        return result;
    }

}
