/*
 * Releases or reopens an assessment through its workflow task. Releasing changes the status and,
 * if it becomes RELEASED, stamps the release date, computes the score, saves, clears the Reopened
 * variable, closes the task, runs approval and sends a status notification. After release it
 * updates the series attribute and may try to generate a new assessment for the series. Reopening
 * for purchaser or supplier resolves a new status, archives the current contributions with
 * corrected number answers, informs the evaluation processor, then deletes historical answers,
 * rescores and closes the task with Reopened set to true. A lazily built evaluation processor is
 * shared across these steps.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFArchivingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.services.business.generators.SeriesAssessmentGenerationService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.qlf.services.interfaces.ReleaseAssessmentService;
import com.dradenor.suite.modules.qlf.services.utils.AnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.ContributionProcessor;
import com.dradenor.suite.modules.qlf.services.utils.SeriaAttributeUtil;
import com.dradenor.suite.modules.qlf.services.utils.answer.NumberAnswerFixUtil;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IAnswerProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IInquiryEvaluationProcessor;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class ReleaseAssessmentServiceImpl<A extends Assessment> extends QLFBaseMultiTaskService<A> implements ReleaseAssessmentService<A> {

    /**
     * Built on first use by getProcessor and set back to null when a reopen fails, so the next
     * call builds a new one from the current domain object.
     */
    IInquiryEvaluationProcessor inquiryEvaluationProcessor;

    HashSet<IAbstractAnswer> answers;

    @Autowired
    InquiryParticipantsStatelessAccessor inquiryParticipantsStatelessAccessor;

    @Autowired
    protected ContributionService contributionService;

    @Autowired
    QLFApprovalServiceImpl approvalService;

    @Autowired
    SeriaAttributeUtil seriaAttributeUtil;

    @Autowired
    HistoricalSeriesAnswerServiceImpl historicalSeriesAnswerService;

    SeriesAssessmentGenerationService generationUtil = new SeriesAssessmentGenerationService();

    @SuppressWarnings("unchecked")
    public ReleaseAssessmentServiceImpl() {

        // The raw cast lets Assessment.class stand in as Class<A>, since A cannot be checked at
        // runtime.
        super((Class<A>) (Class) Assessment.class);

    }

    public void setContributionService(ContributionService contributionService) {
        this.contributionService = contributionService;
    }

    @Override
    @Transactional
    public void release() {
        // Reattaches the domain object through the DAO before finishTask changes and saves it.
        dao.reassociate(getDomainObject());
        finishTask(getWorkflowTask(), null);

        // Checked after finishTask because changeStatus inside it decides whether the status
        // became RELEASED.
        if (InquiryStatus.RELEASED.equals(getDomainObject().getStatus())) {
            updateSeriesAttribute();
        }
    }

    @Override
    public void onAfterRelease() {
        if (InquiryStatus.RELEASED.equals(getDomainObject().getStatus())) {
            if (getSeries().isPresent()) {
                try {
                    // Catching Throwable means even Errors from generation are only logged at info
                    // level, so a failed generation does not undo or interrupt the release.
                    generationUtil.tryGenerateNewAssessment(getSeries().get());
                } catch (Throwable ex) {
                    Logger logger = Log.getLogger(this.getClass());
                    logger.info("Error occured. New Assessment for series wasn't generated on release.");
                }
            }
        }
    }

    @Override
    @Transactional
    public void finishTask(IWorkflowTask workflowTask, String taskComment) {
        // The status is changed first; the release date and score are set only when it turns out
        // RELEASED.
        changeStatus();

        if (InquiryStatus.RELEASED.equals(getDomainObject().getStatus())) {
            this.getDomainObject().setReleaseDate(new Date());
            calculateScore();
        }

        // Date and score are saved before the workflow task is closed.
        saveOrUpdate(getDomainObject());

        // remember the Reopen flag
        getWorkflowFacadeService().setVariableValue(workflowTask, "Reopened", false);

        super.finishTask(workflowTask, taskComment);

        // Approval runs only after the base task has been finished.
        if (InquiryStatus.RELEASED.equals(getDomainObject().getStatus())) {
            approvalService.processApproval((IAbstractInquiry) getDomainObject());
        }

        notifyStatusChanged();
    }

    @Override
    @Transactional
    public void reopenPurchaserAnswerTask() {
        // Kept so the catch block can restore the in-memory status; the exception is rethrown, so
        // Spring's default rule rolls back the transaction on this RuntimeException.
        InquiryStatus oldStatus = getDomainObject().getStatus();
        try {
            // The flags (true, false) mark a purchaser reopen; the supplier variant passes (false,
            // true).
            getDomainObject().setStatus(statusResolver.resolveStatus(getDomainObject(), true, false));
            saveOrUpdate(getDomainObject());
            processArchivingContribution();
            getProcessor().processReopenForPurchaser();
            finishReopen(true);
            notifyStatusChanged();
        } catch (RuntimeException ex) {
            // Dropping the processor discards any state it gathered during the failed reopen.
            inquiryEvaluationProcessor = null;
            getDomainObject().setStatus(oldStatus); // restore the previous status when the reopen fails
            throw ex;
        }
    }

    @Override
    @Transactional
    public void reopenSupplierAnswerTask() {
        InquiryStatus oldStatus = getDomainObject().getStatus();
        try {
            // Same sequence as the purchaser reopen, with reversed resolver flags and the supplier
            // processor call.
            getDomainObject().setStatus(statusResolver.resolveStatus(getDomainObject(), false, true));
            saveOrUpdate(getDomainObject());
            processArchivingContribution();
            getProcessor().processReopenForSupplier();
            finishReopen(false);
            notifyStatusChanged();
        } catch (RuntimeException ex) {
            inquiryEvaluationProcessor = null;
            getDomainObject().setStatus(oldStatus); // restore the previous status when the reopen fails
            throw ex;
        }
    }

    @Transactional
    public void finishReopen(boolean internalOnly) {
        // Pending changes are flushed before historical answers are deleted and the score is
        // recalculated.
        dao.flush();
        historicalSeriesAnswerService.deleteHistoricalAnswers((IAbstractInquiry) getDomainObject());

        calculateScore();
        dao.reassociate(getDomainObject());
        saveOrUpdate(getDomainObject());
        String taskComment = getDomainObject().getTaskComment();
        // Reopened is set to true here, while finishTask sets it to false. internalOnly is true
        // for a purchaser reopen and false for a supplier one.
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "Reopened", true);
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "internalOnly", internalOnly);
        super.finishTask(workflowTask, taskComment);
    }

    @Transactional
    private void processArchivingContribution() {
        // The archiving contribution is built from the current domain object, and the answer
        // processor wraps it for correcting and saving its answers.
        QLFArchivingContribution archivingContribution = getProcessor().createArchivingContribution(getDomainObject(), IAbstractResponderContribution.class);
        IAnswerProcessor answerProcessor = new AnswerProcessor(archivingContribution);
        getProcessor().processFinish(archivingContribution);
        // Number answers are corrected after processFinish and before processSave, so the saved
        // answers carry the corrected values.
        fixNumberAnswers(answerProcessor.getAnswers());
        answerProcessor.processSave();
    }

    /**
     * Walks the answer tree recursively. A number answer is corrected, and its own included
     * answers are not visited. Any other answer with a non-empty included collection is searched
     * deeper.
     */
    private void fixNumberAnswers(Collection<IAbstractAnswer> answers) {
        for (IAbstractAnswer answer : answers) {
            if (answer instanceof QLFNumberAnswer) {
                NumberAnswerFixUtil.correctNumberAnswer((QLFNumberAnswer) answer);
            } else if (CollectionUtils.isNotEmpty(answer.getIncludedAnswers())) {
                fixNumberAnswers(answer.getIncludedAnswers());
            }
        }
    }

    private void updateSeriesAttribute() {
        // Without a series nothing is updated.
        if (this.getSeries().isPresent()) {
            seriaAttributeUtil.updateLastRelease((Assessment) getDomainObject(), getSeries().get());
        }
    }

    protected IInquiryEvaluationProcessor getProcessor() {
        // Created once per service instance and reused until a failed reopen resets it.
        if (inquiryEvaluationProcessor == null) {
            inquiryEvaluationProcessor = new ContributionProcessor(getDomainObject());
        }
        return inquiryEvaluationProcessor;
    }

    @Override
    public String getTaskName() {
        // The task name comes from the domain object's workflow id.
        return QLFTasks.getReleaseTaskName(getDomainObject().getWorkflowId());
    }

}
