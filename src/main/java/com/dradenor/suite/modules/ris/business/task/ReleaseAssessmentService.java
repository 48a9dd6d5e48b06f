package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.workflow.ReleaseAssessmentTaskController;

import org.springframework.transaction.annotation.Transactional;

/**
 * Release of an assessment under review: its pending contribution (the one behind the temporary
 * result) is either made permanent, through the contribution processing as a release, or dropped,
 * in which case the current result stays and the hard fact subscriptions go back to the current
 * contribution's answers. Either way the assessment becomes active again.
 */
public class ReleaseAssessmentService extends ManageActionService implements IReleaseAssessmentService {

    private final DAO<Contribution> contributionDao = DAOImpl.createDAO(Contribution.class);
    private final DAO<Assessment> assessmentDao = DAOImpl.createDAO(Assessment.class);

    @Override
    public String getTaskName() {
        return ReleaseAssessmentTaskController.TASK_NAME;
    }

    @Override
    @Transactional
    public void acceptChanges() {
        Assessment assessment = domainObject;
        // attached first: the contributions loaded below refer to it, and it is saved in this transaction
        assessmentDao.reassociate(assessment);
        contributionProcessingService.setAssessment(assessment);
        contributionProcessingService.setContribution(contributionLoader.loadByResult(assessment.getTempResult()));
        contributionProcessingService.setOldContribution(contributionLoader.loadByResult(assessment.getCurrentResult()));
        contributionProcessingService.setScorecard(assessment.getScorecard());
        contributionProcessingService.setTaskUid(getWorkflowTask().getUid());
        contributionProcessingService.setForcePermanent(false);
        // the processing service is shared: the release flag must not stay set for later edits
        contributionProcessingService.setViaRelease(true);
        try {
            contributionProcessingService.process();
        } finally {
            contributionProcessingService.setViaRelease(false);
        }
        activate(assessment);
        finishTask(getWorkflowTask(), getTaskComment());
        sendNotifications("Assessment_released");
    }

    @Override
    @Transactional
    public void declineChanges(String declineComment) {
        Assessment assessment = domainObject;
        Contribution pending = contributionLoader.loadByResult(assessment.getTempResult());
        activate(assessment);
        if (pending != null) {
            if (pending.isNewVersion()) {
                hardFactSubscriber.unSubscribe(assessment);
                hardFactSubscriber.subscribe(assessment, contributionLoader.loadByResult(assessment.getCurrentResult()).getAnswers());
            }
            contributionDao.delete(pending);
        }
        finishTask(getWorkflowTask(), declineComment);
        sendNotifications("Assessment_changes_declined");
    }

    /**
     * Finishing the task without a decision accepts the changes.
     */
    @Override
    public void finishManageAction() {
        acceptChanges();
    }

    private void activate(Assessment assessment) {
        assessment.setTempResult(null);
        assessment.setStatus(AssessmentStatus.ACTIVE);
        saveOrUpdate(assessment);
    }
}
