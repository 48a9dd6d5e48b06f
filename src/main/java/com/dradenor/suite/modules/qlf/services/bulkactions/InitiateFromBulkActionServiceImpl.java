/*
 * Initiates assessments from bulk actions, either by saving a draft or by starting the workflow.
 * Both entry points first store the assessment in the inherited domainObject field and initialise
 * the participants accessor with it, and the later steps read that state. Starting looks up the
 * single task named by getTaskName and sets it before the inherited finishInitiation runs.
 * saveTimeline stores task deadlines against an assessment's process.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.services.impl.InitiateAssessmentServiceImpl;

import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class InitiateFromBulkActionServiceImpl extends InitiateAssessmentServiceImpl<Assessment>{
    
    @Transactional
    public void saveAndInitiate(Assessment domainObject) {
	this.domainObject = domainObject;
	getParticipantsAccessor().init(domainObject);
	// The draft path clears any prefilling contribution before committing participants and saving
	// the draft.
	setPrefillingContribution(null);
	getParticipantsAccessor().draftCommit();
	draftSaveInternal();
    }
    
    
    
    @Transactional
    public void saveAndStart(final Assessment domainObject) {
	this.domainObject = domainObject;
	getParticipantsAccessor().init(domainObject);
	// finishInitiation reads the domainObject assigned just above, so the assignment and
	// participant init must come first.
	finishInitiation();
    }
    
    @Override
    @Transactional
    public void finishInitiation() {    
	final IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
	// This is only checked when assertions are enabled; otherwise a null facade fails at the next
	// call.
	assert workflowFacadeService != null;
	final IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(domainObject.toIdClassPair());
	final Collection<IWorkflowTask> tasks = getWorkflowFacadeService().findWorkflowTasksByName(bpi, getTaskName());
	// Exactly one task with this name must exist, since zero or several both throw. The inherited
	// step therefore always receives one definite task.
	if (tasks.size() != 1) {
	    throw new InappropriateUsageException(new TranslatableLabel("workflowException.firstTaskException"));
	}
	final IWorkflowTask task = tasks.iterator().next();
	setWorkflowTask(task);
	super.finishInitiation();
    }
   
    /**
     * Uses the passed assessment, not the stored domainObject, to address the process whose
     * deadlines are saved through the workflow facade.
     */
    public void saveTimeline(Assessment domainObject, List<ITaskDeadLine> taskDueDates) {
	getWorkflowFacadeService().saveDeadLines(domainObject.toIdClassPair(), taskDueDates);
    }
    
}
