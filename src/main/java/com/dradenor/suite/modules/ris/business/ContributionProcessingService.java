package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.ISaveUpdater;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.ris.business.alert.IAlertGenerationService;
import com.dradenor.suite.modules.ris.business.hardfact.HardFactGenerationParameter;
import com.dradenor.suite.modules.ris.business.notification.IRiskNotificationService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.modules.ris.util.ContributionUtil;
import com.dradenor.suite.modules.ris.util.matcher.ContributionMatcher;
import com.dradenor.suite.modules.ris.util.matcher.ResultMatcher;

import org.springframework.beans.factory.annotation.Required;

/**
 * <p>
 * Processes a {@link Contribution} of an {@link Assessment}. Brief description of the actions done
 * while processing contribution:
 *
 * <ul>
 * <li>Status of the contribution is resolved based on the difference between
 * this contribution and the old contribution.</li>
 * <li>If the contribution is permanent, its acceptance date is set to the current date.</li>
 * <li>If the contribution is permanent, the current result of the {@link Assessment assessment} is updated with the
 * result of this contribution, otherwise its temporary result is updated and its status is set to
 * {@link AssessmentStatus#UNDER_REVIEW under review}.</li>
 * <li>Contribution is saved.</li>
 * <li>If the contribution is permanent and this is not the first contribution,
 * alerts are created according to the {@link Scorecard scorecard}.</li>
 * <li>If the contribution is permanent and a new version, savePoint is created.</li>
 * <li>Assessment is saved.</li>
 * <li>If this is not the first contribution, the result changed and this is not a release, a JMS event is sent.</li>
 * <li>If the contribution is permanent, this is not the first contribution and the result changed, notifications are sent.</li>
 * <li>If this is not a release, the hard fact generation job is run.</li>
 * </ul>
 *
 * </p>
 *
 */
public class ContributionProcessingService implements IContributionProcessingService {

    private IAlertGenerationService alertGenerationService;
    private IRiskNotificationService notificationService;
    private ISavePointService savePointService;
    private HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundService;
    private IEventPropagator jmsEventPropagator;
    private ISaveUpdater<DomainObject> saveUpdater;
    private ContributionMatcher contributionMatcher;
    private ResultMatcher resultMatcher;
    private ContributionStatusResolver contributionStatusResolver;
    private Assessment assessment;
    private Contribution contribution;
    private Contribution oldContribution;
    private Scorecard scorecard;
    private WorkflowTaskIdentity taskUid;
    private boolean processed;
    private boolean forcePermanent;
    private boolean viaRelease;

    @Override
    public void process() {
        // Returning early leaves processed false, so callers can tell that nothing was saved or
        // sent.
        if (doesNotNeedProcessing()) {
            return;
        }
        // The flag is set before any step runs, so it stays true even if a later step throws.
        processed = true;
        // resolve the status of contribution according to the difference with old
        resolveContributionStatus();
        // update the attributes of contribution according to its new status
        updateContributionAttributes();
        // update the result and status of assessment according to the contribution
        updateAssessmentAttributes();
        // save or update contribution (with its result) before the alerts' query flushes the assessment pointing at it
        save(contribution);
        // generate alerts
        generateAlertsIfNecessary();
        // ensure that savePoint is created
        writeSavePointIfNecessary();
        // save or update assessment
        save(assessment);
        // send JMS event
        sendJmsEventIfNecessary();
        // send notifications to users if the result changed
        sendNotificationsIfNecessary();
        // run hard fact generation job
        runHardFactGenerationJobIfNecessary();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Actions
    //------------------------------------------------------------------------------------------------------------------

    /**
     * This method is responsible for updating the attributes of the new {@link Contribution contribution} version with the information:
     * setting the acceptance date of contribution to the current date.
     */
    private void updateContributionAttributes() {
        // if the new contribution is permanent, set the acceptance date to current date
        if (ContributionUtil.isPermanent(contribution)) {
            contribution.setAcceptedOn(new Date());
        }
    }

    /**
     * This method is responsible for updating the assessment result and status:
     * If the status of the new contribution is permanent, the current result of assessment is set to the result of the contribution.
     * Otherwise the temporary result of assessment is set to the result of the contribution.
     */
    private void updateAssessmentAttributes() {
        // update assessment result according to the result of contribution
        updateAssessmentResult();
        // resolve assessment status
        resolveAssessmentStatus();
    }

    /**
     * This method is responsible for running the generation of the
     * hard facts for the current assessment (only if it is triggered not via release).
     */
    private void runHardFactGenerationJobIfNecessary() {
        if (!viaRelease) {
            // The job is keyed only by the assessment id, and it runs whether or not the
            // contribution is permanent or the result changed.
            hardFactGenerationBackgroundService.runBackgroundActionScheduledTaskAsSystem("risHardFactGenerationJob",
                                                new HardFactGenerationParameter(null, assessment.getId()));
        }
    }

    /**
     * This method sends the evaluation updated event. It is called
     * only if this is not the first contribution of the assessment, not via release, and the result changed.
     */
    private void sendJmsEventIfNecessary() {
        // if this is a new contribution of some assessment and its result has really been changed
        if (notFirstContribution() && resultChanged() && !viaRelease) {
            jmsEventPropagator.send(contribution, "RIS_EVALUATION_UPDATED");
        }
    }

    /**
     * This method generates the alerts for the contribution only if this is a permanent change, which is not the
     * first one for the assessment.
     */
    private void generateAlertsIfNecessary() {
        // if this is the first contribution, alerts are not generated
        if (ContributionUtil.isPermanent(contribution) && notFirstContribution()) {
            alertGenerationService.generateAlerts(scorecard.getAlertDefinitions(), contribution);
        }
    }

    /**
     * This method resolves the status of contribution with the use of the {@link ContributionStatusResolver}.
     */
    private void resolveContributionStatus() {
        // The resolver is a shared injected object whose state is overwritten on every call. It
        // has to be filled right before resolve and not used concurrently.
        contributionStatusResolver.setAutoRelease(AssessmentUtil.isAutoRelease(assessment));
        contributionStatusResolver.setContribution(contribution);
        contributionStatusResolver.setOldContribution(oldContribution);
        contributionStatusResolver.setForcePermanent(forcePermanent);
        contributionStatusResolver.setViaRelease(viaRelease);
        contributionStatusResolver.resolve();
    }

    /**
     * This method updates the result of Assessment
     * with the result of the new contribution. If the new contribution is permanent, the current result of the assessment
     * is updated. Otherwise the temporary result of the assessment is updated.
     */
    private void updateAssessmentResult() {
        if (ContributionUtil.isPermanent(contribution)) {
            assessment.setCurrentResult(contribution.getResult());
        } else {
            // A non-permanent contribution leaves the current result untouched, so readers still
            // see the last accepted result.
            assessment.setTempResult(contribution.getResult());
        }
    }

    /**
     * This method resolves the status of the assessment. Assessment is only set directly to under review state
     * if the contribution is not permanent.
     */
    private void resolveAssessmentStatus() {
        // A permanent contribution leaves the status unchanged. This method never sets any other
        // status.
        if (ContributionUtil.isNotPermanent(contribution)) {
            assessment.setStatus(AssessmentStatus.UNDER_REVIEW);
        }
    }

    /**
     * This method checks whether the result of current contribution has been changed.
     *
     * @return true if the result between the current contribution and the old contribution has been changed.
     */
    private boolean resultChanged() {
        return resultMatcher.resultsDiffer(contribution.getResult(), oldContribution.getResult());
    }

    /**
     * Indicates if this is not the first contribution to the assessment, given that actual contribution is newly created contribution.
     *
     * @return true if this is the second or nth contribution to the assessment
     */
    private boolean notFirstContribution() {
        if (oldContribution != null) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether there is no need to process this contribution.
     * <br><br>
     * Processing is not needed if the contribution is not a new version, it is not processed via release
     * and it matches the old contribution.
     *
     * @return true if processing is not needed
     */
    private boolean doesNotNeedProcessing() {

        // A first contribution with no old one reaches contributionsMatch with null, so the
        // matcher has to accept a null old contribution.
        if (!contribution.isNewVersion() && !viaRelease && contributionMatcher.contributionsMatch(contribution, oldContribution)) {
            return true;
        }
        return false;
    }

    /**
     * Method responsible for saving or updating the given domain object.
     *
     * @param domainObject the object to persist
     */
    private void save(DomainObject domainObject) {
        saveUpdater.saveOrUpdate(domainObject);
    }

    /**
     *
     * This method sends the score changed notifications to the administrator, responsible and viewer, on condition
     * that the contribution is permanent, it is not the first contribution and the result changed.
     *
     */
    private void sendNotificationsIfNecessary() {
        // if this is first contribution to the assessment, we do not notify
        if (ContributionUtil.isPermanent(contribution) && notFirstContribution() && resultChanged()) {
            notificationService.notify("Assessment_score_changed_to_administrator", assessment, taskUid);
            notificationService.notify("Assessment_score_changed_to_responsible", assessment, taskUid);
            notificationService.notify("Assessment_score_changed_to_viewer", assessment, taskUid);
        }
    }

    /**
     * This method is responsible of writing the savepoint for the contribution.
     */
    private void writeSavePointIfNecessary() {
        if (ContributionUtil.isPermanent(contribution) && contribution.isNewVersion()) {
            // The assessment update date is taken from the contribution creation time, not the
            // current time.
            assessment.setUpdateDate(contribution.getCreatedOn());
            savePointService.writeSavePoint(contribution);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Setters
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void setOldContribution(Contribution oldContribution) {
        this.oldContribution = oldContribution;
    }

    @Override
    public void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    @Override
    public void setScorecard(Scorecard scorecard) {
        this.scorecard = scorecard;
    }

    @Override
    public void setAssessment(Assessment assessment) {
        this.assessment = assessment;
    }

    @Override
    public void setTaskUid(WorkflowTaskIdentity taskUid) {
        this.taskUid = taskUid;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Getter
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean isProcessed() {
        return processed;
    }

    /**
     * For some use cases, contribution might be deemed permanent by default.
     */
    @Override
    public void setForcePermanent(boolean forcePermanent) {
        this.forcePermanent = forcePermanent;
    }

    /**
     * @param viaRelease whether the processing is triggered via release
     */
    @Override
    public void setViaRelease(boolean viaRelease) {
        this.viaRelease = viaRelease;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Spring Injections
    //------------------------------------------------------------------------------------------------------------------

    @Required
    public void setAlertGenerationService(IAlertGenerationService alertGenerationService) {
        this.alertGenerationService = alertGenerationService;
    }

    @Required
    public void setNotificationService(IRiskNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Required
    public void setSavePointService(ISavePointService savePointService) {
        this.savePointService = savePointService;
    }

    @Required
    public void setHardFactGenerationBackgroundService(HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundService) {
        this.hardFactGenerationBackgroundService = hardFactGenerationBackgroundService;
    }

    @Required
    public void setJmsEventPropagator(IEventPropagator jmsEventPropagator) {
        this.jmsEventPropagator = jmsEventPropagator;
    }

    @Required
    public void setSaveUpdater(ISaveUpdater<DomainObject> saveUpdater) {
        this.saveUpdater = saveUpdater;
    }

    @Required
    public void setContributionMatcher(ContributionMatcher contributionMatcher) {
        this.contributionMatcher = contributionMatcher;
    }

    @Required
    public void setResultMatcher(ResultMatcher resultMatcher) {
        this.resultMatcher = resultMatcher;
    }

    @Required
    public void setContributionStatusResolver(ContributionStatusResolver contributionStatusResolver) {
        this.contributionStatusResolver = contributionStatusResolver;
    }
}
