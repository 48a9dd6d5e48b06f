/*
 * Runs the approval of a rating along its template's approve steps, keeping all state in the
 * database through the two DAOs. buildApproverContributions takes no contribution to start and an
 * accepted one to continue, and creates contributions for the steps that come next.
 * acceptApproverContribution and the cancel methods move item and contribution statuses forward.
 * resetApproverContribution closes a round, and createApproversData turns the active contributions
 * into display rows. hasApproveSteps and isApproveStepUsed answer by counting rows.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveRestrictionOption;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStepOption;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveType;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContribution;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnitTimePeriod;
import com.dradenor.suite.modules.rating.services.EvaApprovalCheckLoopService;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.impl.approve.EvaApprovalStatus;
import com.dradenor.suite.modules.rating.services.impl.approve.EvaApprovalTaskWrapper;
import com.dradenor.suite.modules.rating.services.impl.approve.EvaApproveStepSorterServiceImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Approval of a released rating along the approve steps of its evaluation template. Each reached
 * step gets one approver contribution: one item per approver when all must approve, otherwise one
 * group item that any of the approvers may answer. A step follows the step named as its
 * precondition; steps without one start the approval. Contributions of earlier rounds stay stored
 * but are inactive.
 */
public class EvaApprovalServiceImpl implements EvaApprovalService {

    /**
     * Both DAOs come from DAOImpl.createDAO when the service is constructed, not from Spring, so
     * they exist before the autowired fields are set.
     */
    private final DAO<EvaApproverContribution> contributionDao = DAOImpl.createDAO(EvaApproverContribution.class);
    private final DAO<EvaApproveStep> stepDao = DAOImpl.createDAO(EvaApproveStep.class);

    @Autowired
    private EvaApprovalCheckLoopService evaApprovalCheckLoopService;
    /**
     * Used only when no releaser account is given, to check whether an option's account holds the
     * releaser role on the rating.
     */
    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    @Override
    @Transactional(readOnly = true)
    public boolean hasApproveSteps(Rating rating) {
        // stepsCriteria reads the template's id, so a rating without a template must return before
        // that call.
        if (rating.getEvaluationTemplate() == null) {
            return false;
        }
        DetachedCriteria criteria = stepsCriteria(rating.getEvaluationTemplate());
        // The row-count projection turns the query into a single Number, read through get(0).
        // stepsCriteria already excludes mark-deleted steps.
        criteria.setProjection(Projections.rowCount());
        return ((Number) stepDao.findByCriteria(criteria).get(0)).longValue() > 0;
    }

    @Override
    public void checkLoop(EvaluationTemplate template) {
        evaApprovalCheckLoopService.checkLoop(template);
    }

    /**
     * True when another step of the template names this step as its precondition.
     */
    @Override
    public boolean apporoveStepHasPreCondition(EvaluationTemplate template, EvaApproveStep step) {
        // Works on the template's in-memory step list, so unsaved changes count. Mark-deleted
        // steps and the step itself are skipped, so a step that names itself does not count.
        for (EvaApproveStep other : template.getEvaApproveSteps()) {
            if (!other.isMarkDeleted() && other != step && other.getPrevisionApproveStep() != null
                    && other.getPrevisionApproveStep().equals(step)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a finished contribution the steps without precondition are built, otherwise the
     * steps that follow the finished contribution's step, once that contribution is accepted. A
     * step that finds no approver is passed over to the steps after it.
     */
    @Override
    @Transactional
    public List<EvaApproverContribution> buildApproverContributions(Rating rating, EvaApproverContribution approverContribution,
                                                                    Account account) {
        List<EvaApproverContribution> result = new ArrayList<EvaApproverContribution>();
        // A contribution that is not accepted, for example a declined one, ends the chain: an
        // empty list comes back and nothing is persisted.
        if (approverContribution != null && approverContribution.getStatus() != EvaApproverContributionStatus.ACCEPTED) {
            return result;
        }
        // No contribution means the approval is starting, which makes buildContributions pick the
        // steps without a precondition.
        EvaApproveStep previous = approverContribution == null ? null : approverContribution.getApproveStep();
        buildContributions(rating, previous, approverContribution, account, result);
        // Flushing writes the new contributions within this transaction before the list is handed
        // back.
        contributionDao.flush();
        return result;
    }

    private void buildContributions(Rating rating, EvaApproveStep previous, EvaApproverContribution previousContribution,
                                    Account releaser, List<EvaApproverContribution> result) {
        // Steps are reloaded from the database on every call, including the recursive ones.
        for (EvaApproveStep step : loadSteps(rating.getEvaluationTemplate())) {
            // Take steps A (no precondition), B (after A) and C (after B): no previous step
            // selects A, and previous A selects B. Several steps naming the same precondition are
            // all built.
            boolean follows = previous == null ? step.getPrevisionApproveStep() == null
                    : previous.equals(step.getPrevisionApproveStep());
            if (!follows) {
                continue;
            }
            Set<Account> approvers = findApprovers(rating, step, releaser);
            if (approvers.isEmpty()) {
                // A step without approvers is passed over by treating it as the previous step
                // while keeping the last real contribution as predecessor. If B has no approvers,
                // C's contribution points back to A's. Precondition cycles must not exist (see
                // checkLoop), because a cycle of approver-less steps would recurse without end.
                buildContributions(rating, step, previousContribution, releaser, result);
                continue;
            }
            EvaApproverContribution contribution = new EvaApproverContribution();
            contribution.setRating(rating);
            contribution.setApproveStep(step);
            contribution.setPreviousContribution(previousContribution);
            // The due date is counted from the moment the contribution is built.
            contribution.setDueDate(dueDate(step.getPeriodUnitTimePeriod()));
            Set<EvaApproverContributionItem> items = new HashSet<EvaApproverContributionItem>();
            // All-must-approve steps get one item per approver, and each item is accepted
            // separately.
            if (step.getApproveType() == EvaApproveType.MULTIPLE_ALL_MUST_APPROVE) {
                for (Account approver : approvers) {
                    items.add(new EvaApproverContributionItem(contribution, approver));
                }
            } else {
                // Every other approve type gets a single item holding all approvers, so one
                // acceptance settles the step.
                items.add(new EvaApproverContributionItem(contribution, approvers));
            }
            contribution.setContributionItems(items);
            contributionDao.persist(contribution);
            // Contributions reached through a skipped step are appended during the recursion, at
            // the place the skipped step held in the loop.
            result.add(contribution);
        }
    }

    /**
     * Approvers of every option that applies to the rating; an option restricted by organization
     * applies when the rating's scope holds it (or a child of it, if children are included), one
     * restricted by user when that user released the rating (or, once the releaser is not known
     * any more, holds the releaser role). Without any, the step's default account approves.
     */
    private Set<Account> findApprovers(Rating rating, EvaApproveStep step, Account releaser) {
        // A HashSet, so an account named by several applying options appears only once.
        Set<Account> approvers = new HashSet<Account>();
        for (EvaApproveStepOption option : step.getEvaApproveStepOptions()) {
            EvaApproveRestrictionOption restriction = option.getEvaRestrictionOption();
            boolean applies;
            if (restriction == EvaApproveRestrictionOption.BY_ORG) {
                applies = option.isIncludeChildren() ? rating.getScopeOrganizationsTree().contains(option.getOrganization())
                        : rating.getScopeOrganizations().contains(option.getOrganization());
            } else if (restriction == EvaApproveRestrictionOption.BY_USER) {
                applies = releaser != null ? releaser.equals(option.getAccount())
                        : participantStoreStatelessService.getRoles(rating, option.getAccount()).contains(EvaRatingParticipantRole.RELEASER);
            } else {
                // Any other restriction value, including none, makes the option apply
                // unconditionally.
                applies = true;
            }
            if (applies) {
                approvers.addAll(option.getApprovers());
            }
        }
        // The default account is used only when no option supplied an approver. If there is no
        // default either, the empty set makes the caller pass over the step.
        if (approvers.isEmpty() && step.getDefaultAccount() != null) {
            approvers.add(step.getDefaultAccount());
        }
        return approvers;
    }

    private Date dueDate(PeriodUnitTimePeriod period) {
        // With no period or no duration, the contribution gets no due date.
        if (period == null || period.getDuration() == null) {
            return null;
        }
        // Calendar.getInstance starts from the current time in the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        int field;
        // A missing dimension falls back to PeriodUnitTimePeriod.DEFAULT_DIMENSION, and any
        // dimension not listed counts in months. WEEKLY with duration 3 gives now plus 3 weeks;
        // DAILY with 10 gives now plus 10 days.
        switch (period.getDimension() != null ? period.getDimension() : PeriodUnitTimePeriod.DEFAULT_DIMENSION) {
        case DAILY:
            field = Calendar.DAY_OF_MONTH;
            break;
        case WEEKLY:
            field = Calendar.WEEK_OF_YEAR;
            break;
        case YEARLY:
            field = Calendar.YEAR;
            break;
        default:
            field = Calendar.MONTH;
            break;
        }
        // Calendar.add carries over into larger fields and clamps the day, so one month after
        // January 31 lands on the last day of February.
        calendar.add(field, period.getDuration());
        return calendar.getTime();
    }

    /**
     * One row per item of the current round's contribution at each step, in step order; a step not
     * reached yet shows as one open row.
     */
    @Override
    @Transactional(readOnly = true)
    public List<EvaApprovalTaskWrapper> createApproversData(Rating rating) {
        List<EvaApprovalTaskWrapper> result = new ArrayList<EvaApprovalTaskWrapper>();
        // Only the current round's contributions, ordered by id, so a step's rows follow creation
        // order.
        List<EvaApproverContribution> contributions = loadActiveContributions(rating);
        // Rows follow the order returned by EvaApproveStepSorterServiceImpl, not the order in
        // which the steps were loaded.
        List<EvaApproveStep> steps = new EvaApproveStepSorterServiceImpl().sortApproveSteps(
                loadSteps(rating.getEvaluationTemplate()), new ArrayList<EvaApproveStep>());
        for (EvaApproveStep step : steps) {
            boolean reached = false;
            for (EvaApproverContribution contribution : contributions) {
                // Every active contribution for the step adds its rows, not just the first one.
                if (step.equals(contribution.getApproveStep())) {
                    reached = true;
                    for (EvaApproverContributionItem item : contribution.getContributionItems()) {
                        // acceptApproverContribution is what fills respondedBy and approvedAt for
                        // an item.
                        result.add(new EvaApprovalTaskWrapper(step.getStringRepresentation(), item.getRespondedBy(),
                                item.getApprovedAt(), approvalStatus(item.getStatus())));
                    }
                }
            }
            if (!reached) {
                result.add(new EvaApprovalTaskWrapper(step.getStringRepresentation(), null, null, EvaApprovalStatus.OPEN));
            }
        }
        return result;
    }

    private EvaApprovalStatus approvalStatus(EvaApproverContributionStatus status) {
        // CREATED and any unlisted status show as OPEN. The status must not be null, because
        // switching on a null enum throws NullPointerException.
        switch (status) {
        case ACCEPTED:
            return EvaApprovalStatus.APPROVED;
        case DECLINED:
            return EvaApprovalStatus.DECLINED;
        case CANCELLED:
            return EvaApprovalStatus.CANCELED;
        default:
            return EvaApprovalStatus.OPEN;
        }
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isApproveStepUsed(EvaApproveStep step) {
        // A step without an id cannot be referenced by a stored contribution, so no query is
        // needed.
        if (step.getId() == null) {
            return false;
        }
        // Contributions of every round and status count, inactive ones included.
        DetachedCriteria criteria = contributionDao.getDetachedCriteria();
        criteria.add(Restrictions.eq("approveStep.id", step.getId()));
        criteria.setProjection(Projections.rowCount());
        return ((Number) contributionDao.findByCriteria(criteria).get(0)).longValue() > 0;
    }

    @Override
    @Transactional
    public void cancelApproverContribution(EvaApproverContributionItem approverContributionItem) {
        // Only this item is cancelled; its contribution keeps its status and is updated as a
        // whole.
        approverContributionItem.setStatus(EvaApproverContributionStatus.CANCELLED);
        contributionDao.update(approverContributionItem.getContribution());
    }

    /**
     * Cancels every open contribution of the rating's current round, with its open items.
     */
    @Override
    @Transactional
    public void cancelApproverContribution(Rating rating) {
        for (EvaApproverContribution contribution : loadActiveContributions(rating)) {
            // Only contributions still CREATED are cancelled; accepted, declined or already
            // cancelled ones keep their status.
            if (contribution.getStatus() == EvaApproverContributionStatus.CREATED) {
                contribution.setStatus(EvaApproverContributionStatus.CANCELLED);
                cancelOpenItems(contribution);
                contributionDao.update(contribution);
            }
        }
    }

    private void cancelOpenItems(EvaApproverContribution contribution) {
        for (EvaApproverContributionItem item : contribution.getContributionItems()) {
            // Items that were already answered keep their status; only CREATED ones change.
            if (item.getStatus() == EvaApproverContributionStatus.CREATED) {
                item.setStatus(EvaApproverContributionStatus.CANCELLED);
            }
        }
    }

    /**
     * The item is accepted by the current user. Returns true when its contribution is accepted
     * with it: at once, unless every approver of the step must approve and some have not yet; the
     * other open items of an accepted contribution are cancelled.
     */
    @Override
    @Transactional
    public boolean acceptApproverContribution(EvaApproverContributionItem approverContributionItem) {
        Date now = new Date();
        approverContributionItem.setStatus(EvaApproverContributionStatus.ACCEPTED);
        // The respondent is whoever CurrentUser.get returns. The same timestamp goes on the
        // contribution if this acceptance completes it.
        approverContributionItem.setRespondedBy(CurrentUser.get());
        approverContributionItem.setApprovedAt(now);
        EvaApproverContribution contribution = approverContributionItem.getContribution();
        boolean accepted = true;
        // Example: an all-must-approve step has three items and two were accepted before. This
        // call accepts the third, so all are ACCEPTED and the method returns true. A declined item
        // keeps the result false.
        if (contribution.getApproveStep().getApproveType() == EvaApproveType.MULTIPLE_ALL_MUST_APPROVE) {
            for (EvaApproverContributionItem item : contribution.getContributionItems()) {
                if (item.getStatus() != EvaApproverContributionStatus.ACCEPTED) {
                    accepted = false;
                }
            }
        }
        if (accepted) {
            contribution.setStatus(EvaApproverContributionStatus.ACCEPTED);
            contribution.setApprovedAt(now);
            // Once the step is settled, any item still CREATED is cancelled.
            cancelOpenItems(contribution);
        }
        // Updated even when the contribution is not yet accepted, so this item's acceptance is
        // stored.
        contributionDao.update(contribution);
        return accepted;
    }

    /**
     * Closes the rating's current round before a new one starts: open contributions are cancelled
     * and all of them become inactive.
     */
    @Override
    @Transactional
    public void resetApproverContribution(Rating rating) {
        // Cancelling first means no contribution of the round stays CREATED; the reload below then
        // marks every one inactive.
        cancelApproverContribution(rating);
        for (EvaApproverContribution contribution : loadActiveContributions(rating)) {
            // Inactive contributions drop out of loadActiveContributions, and so out of
            // createApproversData and the cancel methods. isApproveStepUsed still counts them.
            contribution.setActive(false);
            contributionDao.update(contribution);
        }
    }

    private List<EvaApproverContribution> loadActiveContributions(Rating rating) {
        DetachedCriteria criteria = contributionDao.getDetachedCriteria();
        criteria.add(Restrictions.eq("rating.id", rating.getId()));
        criteria.add(Restrictions.eq("active", true));
        criteria.addOrder(Order.asc("id"));
        return contributionDao.loadByCriteria(criteria);
    }

    private DetachedCriteria stepsCriteria(EvaluationTemplate template) {
        DetachedCriteria criteria = stepDao.getDetachedCriteria();
        criteria.add(Restrictions.eq("template.id", template.getId()));
        // Mark-deleted steps are left out of every query built here: counting, loading and so the
        // whole approval chain.
        criteria.add(Restrictions.eq("markDeleted", false));
        return criteria;
    }

    private List<EvaApproveStep> loadSteps(EvaluationTemplate template) {
        // No order is set, so the steps come in whatever order the database returns, and
        // buildContributions follows that order.
        return stepDao.loadByCriteria(stepsCriteria(template));
    }
}
