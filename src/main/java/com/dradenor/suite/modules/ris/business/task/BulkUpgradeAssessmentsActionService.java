/*
 * Runs one assessment of a bulk action through an edit-indicators workflow task. It checks the
 * assessment first, then opens an update-and-edit-indicators task and creates a forced-permanent
 * contribution. Subclasses decide which IEditIndicatorsService does the work.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.ccc.services.BaseBulkWorkflowActionServiceImpl;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.modules.ris.workflow.UpdateAndEditIndicatorsTaskController;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public abstract class BulkUpgradeAssessmentsActionService extends BaseBulkWorkflowActionServiceImpl<Assessment, IBulkDTO> {

    /**
     * DAO used to reattach the assessment to persistence after its task is opened.
     */
    private DAO<Assessment> assessmentDao;

    @Override
    @Transactional
    public void processBulkObject(Assessment assessment, IBulkDTO bulkDTO) {
        performBusinessCheck(assessment);
        IEditIndicatorsService indicatorsService = getEditIndicatorsService();
        // The task name and permanent flag are set before the workflow task is looked up and
        // opened.
        configureEditIndicatorsService(indicatorsService);

        IWorkflowTask task = getWorkflowTask(indicatorsService, assessment);
        indicatorsService.openTask(task, assessment);
        assessmentDao.reassociate(assessment);
        indicatorsService.createContribution();
        indicatorsService.finishManageAction();
    }

    /**
     * Called once per bulk object, so each returned service is configured before use.
     */
    protected abstract IEditIndicatorsService getEditIndicatorsService();

    //helper

    private void configureEditIndicatorsService(IEditIndicatorsService indicatorsService) {
        indicatorsService.setTaskName(UpdateAndEditIndicatorsTaskController.TASK_NAME);
        indicatorsService.setForcePermanent(true);
    }

    //business check

    private void performBusinessCheck(Assessment assessment) {
        // Update availability is checked before activity. An assessment failing both reports the
        // "not available for update" message.
        if (AssessmentUtil.isNotAvailableForUpdate(assessment)) {
            throw new ValidationBusinessException(getNotAvailableForUpdateMessage(assessment));
        }

        if (AssessmentUtil.isNotActive(assessment)) {
            throw new ValidationBusinessException(getNotActiveMessage(assessment));
        }
    }

    private TranslatableLabel getNotActiveMessage(Assessment assessment) {
        // The message is a translation key with the assessment's name as its substitution value.
        return new TranslatableLabel("exception.ris.assessment.is.not.active")
                .setSubstitutor(new SimpleSubstitutor(assessment.getName()));
    }

    private TranslatableLabel getNotAvailableForUpdateMessage(Assessment assessment) {
        return new TranslatableLabel("exception.ris.assessment.not.available.for.update")
                .setSubstitutor(new SimpleSubstitutor(assessment.getName()));
    }

    //dao

    @Required
    public void setAssessmentDao(DAO<Assessment> assessmentDao) {
        this.assessmentDao = assessmentDao;
    }
}
