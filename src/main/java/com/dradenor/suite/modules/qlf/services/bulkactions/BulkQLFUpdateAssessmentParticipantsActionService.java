/*
 * Applies a bulk participant change to each assessment inside that assessment's edit-participants
 * workflow task. processBulkObject first rejects changes to the releaser role when the
 * assessment's spontaneous template forbids them. It then finds the task named by
 * editParticipantsService in the assessment's business process, opens it, saves the recorded
 * participants, re-initialises the participants accessor and finishes the manage action, in that
 * order.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.decomposed.service.ParticipantChangeRecord;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.services.impl.EditParticipantsServiceImpl;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BulkQLFUpdateAssessmentParticipantsActionService extends BulkUpdateParticipantsActionService {

    /**
     * Translation key of the releaser error; the assessment name is substituted into it.
     */
    private static final String EXCEPTION_RELEASERS_CANNOT_BE_ADJUSTED = "bulk.qlf.participants.exception.assessment.releasers.cannot.be.adjusted";

    @Qualifier("qlfAssessmentEditParticipantsService")
     @Autowired
    private EditParticipantsServiceImpl editParticipantsService;

    /**
     * Accepts every input set without checks.
     */
    public boolean validateInputObjects(Set iDomainObjects) {
	return true;
    }

    @Override
    public void processBulkObject(IParticipantsSupport assessment, BulkParticipantsDto bulkDTO) {
	// The releaser check runs before the task is opened, so a rejected assessment throws with
	// nothing opened or saved.
	checkReleaserMayBeAdjusted((Assessment)assessment, getService().getRecordedChangesForOneObject(assessment));
	
	//open task
	editParticipantsService.openTask(getWorkflowTask(assessment), (BaseInquiry) assessment);
	getService().saveParticipants(assessment, true);
	editParticipantsService.getParticipantsAccessor().reInit((IAbstractInquiry) assessment);
	editParticipantsService.finishManageAction();
    }

    /**
     * Resolves the task through the assessment's business process instance, looked up by its
     * id-class pair. A missing instance, or no task with the configured name, raises
     * IllegalObjectStateException, and when several tasks match, the first one the collection
     * iterates is used.
     */
    private IWorkflowTask getWorkflowTask(IParticipantsSupport assessment) {
	 IWorkflowFacadeService workflowFacadeService = editParticipantsService.getWorkflowFacadeService();
        IBusinessProcessInstance businessProcessInstance = workflowFacadeService.getBusinessProcessInstance(assessment
                .toIdClassPair());
        if (businessProcessInstance == null) {
            throw new IllegalObjectStateException(new TranslatableLabel("Business Process Instance not found", false));
        }
        Collection<IWorkflowTask> workflowTasks = workflowFacadeService.findWorkflowTasksByName(
                businessProcessInstance, editParticipantsService.getTaskName());
        if (workflowTasks.isEmpty()) {
            throw new IllegalObjectStateException(new TranslatableLabel("Workflow task not found", false));
        }
        return workflowTasks.iterator().next();
    }

    private void checkReleaserMayBeAdjusted(Assessment assessment, Set<ParticipantChangeRecord> recordedChangesForOneObject) {
	// The rule applies only when a spontaneous template exists and disallows releaser changes;
	// then any recorded change that adds or removes RELEASER aborts the assessment with a
	// ValidationBusinessException naming it. Without a template no restriction applies.
	if (null != assessment.getSpontaneousTemplate() && !assessment.getSpontaneousTemplate().isReleasersMayBeAdjusted()){
	    for (ParticipantChangeRecord record : recordedChangesForOneObject){
		if (record.getAddedRoles().contains(QLFInquiryParticipantRole.RELEASER)
			|| record.getRemovedRoles().contains(QLFInquiryParticipantRole.RELEASER)){
		    throw new ValidationBusinessException(new TranslatableLabel(EXCEPTION_RELEASERS_CANNOT_BE_ADJUSTED)
		    .setSubstitutor(new SimpleSubstitutor(assessment.getName()))
		    );
		}
	    }
	}
    }
}
