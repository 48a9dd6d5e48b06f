/*
 * Finishes the reopen-evaluators workflow task for a rating by sending chosen contributions back
 * to the CREATED status. A caller must hand over the contribution wrappers through setWrapperList
 * before calling processFinish, because the shared wrapperList field is read both by
 * processReopenWrappers and by buildReason. processFinish reattaches the rating, prepares its
 * evaluator data through the rating loader, then reopens every wrapper marked for reopening and
 * records its ID and reason as workflow variables. The score is recalculated and the rating saved
 * only when something was reopened, and the task is then finished with the combined reasons.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.manageactions.ReopenEvaluatorTaskService;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * EVA Task Reopen Evaluator Service
 * Implementation
 *
 * @param <R> the inquiry type
 */
public class ReopenEvaluatorTaskServiceImpl<R extends Rating> extends AbstractMultiStepTaskService<R> implements ReopenEvaluatorTaskService<R> {

    private ResponderContributionService<IAbstractResponderContribution> responderContributionService;
    /**
     * Used only to recalculate the score after a reopen, so it must be set before processFinish
     * runs with any wrapper marked for reopening.
     */
    private EvaluationService inquiryService;

    /*
     * Responder Contribution Updator
     */
    @Operator(RatingAbstractResponderContribution.class)
    Updator<RatingAbstractResponderContribution> responderContributionUpdator;

    /**
     * processFinish casts this loader to RatingLoaderImpl, so the injected loader must be that
     * type or the cast throws ClassCastException.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    /**
     * Per-task input set by setWrapperList; both processReopenWrappers and buildReason iterate
     * over it, so it must be non-null before processFinish.
     */
    List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList;

    @Override
    public void setWrapperList(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList) {
        this.wrapperList = wrapperList;
    }

    protected ReopenEvaluatorTaskServiceImpl() {
        // The raw cast lets the no-argument constructor pass Rating.class as the domain class for
        // any R; it is unchecked.
        this((Class<R>) (Class) Rating.class);
    }

    protected ReopenEvaluatorTaskServiceImpl(Class<R> domainObjectClass) {
        super(domainObjectClass);
    }

    public void setInquiryService(EvaluationService inquiryService) {
        this.inquiryService = inquiryService;
    }

    @Required
    public void setResponderContributionService(ResponderContributionService<IAbstractResponderContribution> responderContributionService) {
        this.responderContributionService = responderContributionService;
    }

    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
    }

    public String getTaskName() {
        return "reopenEvaluators";
    }

    @Override
    @Transactional
    public void processFinish() {
        // The rating is reattached to the current persistence session before the loader and the
        // score calculation read its associations.
        getDAO().reassociate(getDomainObject());
        // the rating's template and scorecard were loaded in an earlier request: reattached as the bulk release does
        ((RatingLoaderImpl) ratingLoader).initializeEVAContributionAssignEvaluatorSubTab(getDomainObject());
        StringBuilder contributionSet = new StringBuilder();
        // contributionSet is filled by reopenContributor with the comma-separated IDs of the
        // reopened contributions.
        boolean isReopen = processReopenWrappers(contributionSet);

        // Score recalculation and the rating update happen only when at least one wrapper was
        // marked for reopening.
        if (isReopen) {
            inquiryService.calculateScore(getDomainObject());
            getDAO().update(getDomainObject());
        }
        // The ID list is stored even when empty, so the workflow variable exists after every
        // finish, with an empty string when nothing was reopened.
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "eContributionReopen", contributionSet.toString());
        // The task's finish reason joins the reasons of all reopened wrappers, in list order, as
        // built by buildReason.
        finishTask(workflowTask, buildReason());
    }

    /**
     * Reopens the contributions marked for reopening and appends their IDs to contributionSet.
     *
     * @return true if at least one contribution was reopened
     */
    protected boolean processReopenWrappers(StringBuilder contributionSet) {
        boolean reopen = false;
        for (EVAReleaseFinishSubTab.ContributionWrapper wrapper : wrapperList) {
            if (wrapper.isReopen()) {
                reopen = true;
                // Every wrapper marked for reopening needs a non-blank reason; the first one
                // without it stops the loop with MandatoryFieldException, after earlier wrappers
                // were already processed.
                if (StringUtil.isNullOrBlank(wrapper.getReason())) {
                    throw new MandatoryFieldException();
                }
                // The wrapped contribution is assumed to be a RatingContribution; any other type
                // fails this cast.
                reopenContributor(contributionSet, wrapper.getReason(), (RatingContribution) wrapper.getContribution());
            }
        }
        return reopen;
    }

    protected void reopenContributor(StringBuilder contributionSet, String reason, RatingContribution ratingContribution) {
        Account account = ratingContribution.getRespondedBy();
        // A contribution is not reopened when its responding account, or that account's person,
        // carries the delete flag.
        if (account.isDeleteFlag() || (account.getPerson() != null && account.getPerson().isDeleteFlag())) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.failed.to.reopenContribution.accountMarkedDeleted"));
        }
        // Setting the status back to CREATED is what reopens the contribution; the updator then
        // persists it.
        ratingContribution.setStatus(ContributionStatus.CREATED);
        responderContributionUpdator.update(ratingContribution);
        // IDs are joined with commas, so reopening contributions 12 and then 15 leaves "12,15".
        if (contributionSet.length() > 0) {  // append as comma-separated string
            contributionSet.append(',');
        }
        contributionSet.append(ratingContribution.getId());
        // Each reason is stored under its own variable, the fixed prefix followed by the ID, so
        // contribution 12 gets "eContributionReopenReason12".
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(), new StringBuilder("eContributionReopenReason").append(ratingContribution.getId()).toString(), reason);
    }

    /**
     * Reconstruct readable format of reason from list with Wrappers
     *
     * @return reason
     */
    protected String buildReason() {
        StringBuilder stringBuilderReason = new StringBuilder();
        for (EVAReleaseFinishSubTab.ContributionWrapper wrapper : wrapperList) {
            if (wrapper.isReopen()) {
                // Reasons are joined with "; ", so the reasons "late" and "wrong scores" give
                // "late; wrong scores".
                if (stringBuilderReason.length() > 0) {  // append as semicolon-separated string
                    stringBuilderReason.append("; ");
                }
                stringBuilderReason.append(wrapper.getReason());
            }
        }
        return stringBuilderReason.toString();
    }

}
