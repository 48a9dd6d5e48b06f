/*
 * Keeps the responder contributions of one inquiry, where each contribution holds contribution
 * items keyed by question reference. There is one human contribution per account, plus at most one
 * NA contribution and one hard-fact contribution, each found by scanning the shared
 * responderContributions collection. Assigning a question to a human takes that question out of
 * the NA contribution, and the NA contribution itself is dropped once it has no items left. Human
 * contributions that are removed are moved into a separate collection that callers read through a
 * getter. Subclasses supply the concrete human contribution type and how to build it.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHardFactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.exceptions.AssignEvaluatorException;
import com.dradenor.suite.modules.rating.exceptions.AssignResponderException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

/**
 * Subclasses must implement getContributionClass, which filters human contributions by type, and
 * createHumanContribution, which builds a contribution for an account that has none yet.
 */
public abstract class RatingCriteriaResponderContainer  {

    private IAbstractInquiry inquiry;

    /**
     * These are the live contributions of every kind: human, NA and hard-fact. All find, assign
     * and remove methods search and change this one collection.
     */
    private Collection<IAbstractResponderContribution> responderContributions;

    /**
     * Holds human contributions taken out of the live collection by either removeResponder
     * overload, so a caller can process them afterwards.
     */
    private Collection<IAbstractResponderContribution> responderContributionsRemove;

    /**
     * Pending NA item removals; setNA deletes an entry here when the same question is marked NA
     * again, and the getter exposes the list to callers.
     */
    private Collection<IContributionItem> naContributionItemRemove;

    private Collection<IContributionItem> hftContributionItemRemove;


    /**
     * The inquiry must be non-null or Preconditions throws IllegalArgumentException. A null
     * contributions argument leaves the fresh empty list in place.
     */
    public RatingCriteriaResponderContainer(IAbstractInquiry inquiry, Collection<IAbstractResponderContribution> contributions)
    {
        this.responderContributions = new ArrayList<IAbstractResponderContribution>();
        this.responderContributionsRemove = new ArrayList<IAbstractResponderContribution>();
        this.naContributionItemRemove = new ArrayList<IContributionItem>();
        this.hftContributionItemRemove = new ArrayList<IContributionItem>();

        Preconditions.checkArgument(inquiry != null);
        this.inquiry = inquiry;

        if (contributions != null)
        {
            // The caller's collection is kept as the live collection rather than copied, so every
            // add and remove done here also changes the collection the caller passed in.
            this.responderContributions = contributions;
        }
    }

    public IAbstractInquiry getInquiry()
    {
        return inquiry;
    }

    public Collection<IAbstractResponderContribution> getResponderContributions()
    {
        return responderContributions;
    }

    public Collection<IAbstractResponderContribution> getResponderContributionsRemove()
    {
        return responderContributionsRemove;
    }

    public Collection<IContributionItem> getNAContributionItemsRemove()
    {
        return naContributionItemRemove;
    }

    public Collection<IContributionItem> getHftContributionItemRemove()
    {
        return hftContributionItemRemove;
    }

    abstract Class getContributionClass();

    abstract IHumanResponderContribution createHumanContribution(IAbstractInquiry inquiry, Account account);

    public void assignResponders(Account account, IQuestionReference question, BigDecimal weight)
    {
        Preconditions.checkArgument(account != null);
        Preconditions.checkArgument(question != null);
        // Only the person's delete flag is checked here; a person that is null passes this check.
        if (account.getPerson() != null && account.getPerson().isDeleteFlag())
            throw new AssignResponderException(new TranslatableLabel("exception.business.inquiry.assignResponder.personIsMarkedAsDeleted"));

        // A lookup miss leads to a new contribution below; a hit is checked for this question
        // before anything is added.
        IHumanResponderContribution responderContribution = findHumanResponderContribution(account);

        if (responderContribution == null)
        {
            responderContribution = createHumanContribution(this.inquiry, account);
            responderContribution.setStatus(ContributionStatus.CREATED);
            responderContributions.add(responderContribution);
        }
        else if (responderContribution instanceof RatingAbstractResponderContribution
              && responderContribution.getContributionItems() != null)
        {
            RatingAbstractResponderContribution abstractContribution = (RatingAbstractResponderContribution) responderContribution;
            for (IContributionItem item : abstractContribution.getContributionItems())
            {
                if (eqItem(item, question))
                {
                    // The weights are compared with compareTo, so a scale difference alone does
                    // not trigger an update: 1.0 and 1.00 compare as 0 and the stored weight is
                    // kept. A null weight argument leaves the item's weight unchanged.
                    if (weight != null && (item.getWeight() == null || item.getWeight().compareTo(weight) != 0))
                        item.setWeight(weight);
                    //item = question is already assigned to Evaluator
                    return;
                }
            }
        }

        // This line is reached for a new contribution, for one whose items are null, for one that
        // is not a RatingAbstractResponderContribution, or when the question was not found in the
        // loop above.
        responderContribution.addContributionItem(createContributionItem(question, weight));

        INAResponderContribution naResponderContribution = findNAResponderContribution();

        if (naResponderContribution != null && naResponderContribution.getContributionItems() != null)
        {
            for (IContributionItem item : naResponderContribution.getContributionItems())
            {
                if (eqItem(item, question))
                {
                    // The break right after the removal stops the loop from going on over the item
                    // collection that was just changed.
                    naResponderContribution.removeContributionItem(question);
                    break;
                }
            }
        }

        // The NA contribution is dropped once it has no items left. That includes the case where
        // it was already empty before this call.
        if (naResponderContribution != null && (naResponderContribution.getContributionItems() == null || naResponderContribution.getContributionItems().size() == 0))
            responderContributions.remove(naResponderContribution);
    }

    /**
     * For a valid account, the account and its person must both be present and neither may be
     * flagged as deleted.
     */
    private boolean isAccountValid(Account account)
    {
        if (account != null
                && !account.isDeleteFlag()
                && account.getPerson() != null
                && !account.getPerson().isDeleteFlag())
            return true;

        return false;
    }

    /**
     * Items match a question when the item's reference equals the question reference. Every lookup
     * in this container uses this rule, except setHardFact, which does the same equals call
     * inline.
     */
    public boolean eqItem(IContributionItem item, IQuestionReference questionReference)
    {
        return item.getReference().equals(questionReference);
    }

    /**
     * Creates the NA contribution if it is missing, and adds an NA item with a null weight for
     * each reference it does not yet hold. Calling it again with the same references adds nothing.
     */
    public void setNA(Collection<IQuestionReference> questionRefees)
    {
        Preconditions.checkArgument(questionRefees != null);
        INAResponderContribution naResponderContribution = findNAResponderContribution();
        if (naResponderContribution == null)
        {
            naResponderContribution = createNAResponderContribution(inquiry);
            responderContributions.add(naResponderContribution);
        }
        // createNAResponderContribution is protected, so this check stops an override that returns
        // null before the loop uses it.
        Preconditions.checkArgument(naResponderContribution != null);

        for (IQuestionReference curQuestionReference : questionRefees)
        {
            boolean isContainQuestion = false;
            if (naResponderContribution.getContributionItems() != null)
            {
                for (IContributionItem curContributionItem : naResponderContribution.getContributionItems())
                {
                    if (eqItem(curContributionItem, curQuestionReference))
                    {
                        isContainQuestion = true;
                        break;
                    }
                }
            }
            if (!isContainQuestion)
                naResponderContribution.addContributionItem(createContributionItem(curQuestionReference, null));

            // A question marked NA again is taken off the pending NA removal list. The break
            // follows the removal so iteration does not continue over the ArrayList just changed,
            // which would throw ConcurrentModificationException.
            for (IContributionItem naContributionItem : getNAContributionItemsRemove())
            {
                if (eqItem(naContributionItem, curQuestionReference))
                {
                    getNAContributionItemsRemove().remove(naContributionItem);
                    break;
                }
            }
        }
    }

    protected INAResponderContribution createNAResponderContribution(IAbstractInquiry inquiry)
    {
        Preconditions.checkArgument(inquiry != null);
        return new NARatingResponderContribution(inquiry);
    }

    /**
     * Returns the first NA contribution in iteration order, or null if there is none.
     */
    protected INAResponderContribution findNAResponderContribution()
    {
        for (IAbstractResponderContribution curResponderContribution : responderContributions)
            if (curResponderContribution instanceof INAResponderContribution)
                return (INAResponderContribution) curResponderContribution;
        return null;
    }

    protected IContributionItem createContributionItem(IQuestionReference question, BigDecimal weight)
    {
        return new RatingContributionItem(question, weight);
    }

    /**
     * Only contributions whose class is the subclass's contribution class, or a subtype of it, are
     * checked. The respondent is unwrapped through DomainObjectUtil before it is compared with the
     * account by equals, and the first match is returned, or null if nothing matches.
     */
    protected IHumanResponderContribution findHumanResponderContribution(Account account)
    {
        Preconditions.checkArgument(account != null);
        for (IAbstractResponderContribution curResponderContribution : responderContributions)
            if (getContributionClass().isAssignableFrom(curResponderContribution.getClass()))
            {
                Account respondentByAccount = (Account) DomainObjectUtil.unwrap(((IHumanResponderContribution) curResponderContribution).getRespondedBy());

                if (respondentByAccount.equals(account))
                    return (IHumanResponderContribution) curResponderContribution;
            }

        return null;
    }

    /**
     * Scans contributions of every kind, so a question held by the NA or hard-fact contribution
     * also counts as having an evaluator.
     */
    public boolean isQuestionHasEvaluator(IQuestionReference questionReference)
    {
        Preconditions.checkArgument(questionReference != null);

        for (IAbstractResponderContribution curResponderContribution : responderContributions)
        {
            if (CollectionUtils.isNotEmpty(curResponderContribution.getContributionItems()))
            {
                for (IContributionItem curItem : curResponderContribution.getContributionItems())
                {
                    if (eqItem(curItem, questionReference))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * The found contribution is moved from the live collection to the removal collection as-is,
     * without checking whether the lookup found anything.
     */
    public void removeResponder(Account account)
    {
        Preconditions.checkArgument(account != null);

        IHumanResponderContribution responderContribution = findHumanResponderContribution(account);
        this.responderContributions.remove(responderContribution);

        this.responderContributionsRemove.add(responderContribution);
    }

    public void removeResponder(Account account, IQuestionReference question)
    {
        Preconditions.checkArgument(account != null);
        Preconditions.checkArgument(question != null);

        IHumanResponderContribution responderContribution= findHumanResponderContribution(account);

        // With no contribution for the account, or no items in it, there is nothing to remove and
        // nothing changes.
        if (responderContribution == null || responderContribution.getContributionItems() == null)
            return;

        for (IContributionItem item : responderContribution.getContributionItems())
        {
            if (eqItem(item, question))
            {
                responderContribution.removeContributionItem(question);
                break;
            }
        }

        // A contribution that still has other questions stays live. Only one left with no items is
        // moved to the removal collection.
        if (responderContribution.getContributionItems() != null && !responderContribution.getContributionItems().isEmpty())
            return;

        this.responderContributions.remove(responderContribution);
        this.responderContributionsRemove.add(responderContribution);
    }

    /**
     * Works like setNA for the hard-fact contribution: it creates the contribution if missing and
     * adds one item with a null weight for each new reference. It does not touch any removal list.
     */
    public void setHardFact(Collection<IQuestionReference> questionReferences)
    {
        Preconditions.checkArgument(questionReferences != null);

        IHardFactResponderContribution hardFactResponderContribution = findHardFactResponderContribution();
        if (hardFactResponderContribution == null)
        {
            hardFactResponderContribution = createHardFactResponderContribution(inquiry);
            responderContributions.add(hardFactResponderContribution);
        }

        // This guards against a protected createHardFactResponderContribution override that
        // returns null.
        Preconditions.checkArgument(hardFactResponderContribution != null);

        for (IQuestionReference curQuestionReference : questionReferences)
        {
            boolean isContainQuestion = false;
            if (hardFactResponderContribution.getContributionItems() != null)
            {
                for (IContributionItem curContributionItem : hardFactResponderContribution.getContributionItems())
                {
                    if (curContributionItem.getReference().equals(curQuestionReference)){

                        isContainQuestion = true;
                        break;
                    }
                }
            }
            if (!isContainQuestion)
                hardFactResponderContribution.addContributionItem(createContributionItem(curQuestionReference, null));
        }
    }

    protected IHardFactResponderContribution createHardFactResponderContribution(IAbstractInquiry inquiry)
    {
        Preconditions.checkArgument(inquiry != null);
        // The hard-fact contribution gets its inquiry through a setter, while the NA contribution
        // receives its inquiry in the constructor.
        HardfactResponderContribution hardFactResponderContribution = new HardfactResponderContribution();
        hardFactResponderContribution.setInquiry(inquiry);
        return hardFactResponderContribution;
    }

    protected IHardFactResponderContribution findHardFactResponderContribution()
    {
        for (IAbstractResponderContribution curResponderContribution : responderContributions)
            if (curResponderContribution instanceof IHardFactResponderContribution)
                return (IHardFactResponderContribution) curResponderContribution;
        return null;
    }


    /**
     * Differs from the single-question overload in three ways: it fully validates the account, it
     * enforces the inquiry's internal or external evaluator mode, and it rejects questions already
     * assigned instead of updating their weight.
     */
    public void assignResponders(Account incomeAccount, Collection<IQuestionReference> questionReferences, BigDecimal weight)
    {
        Preconditions.checkArgument(incomeAccount != null);
        Preconditions.checkArgument(questionReferences != null);

        if (!isAccountValid(incomeAccount))
            throw new AssignResponderException(new TranslatableLabel("exception.business.inquiry.assignResponder.personIsMarkedAsDeleted"));

        // Since ^ binds tighter than &&, this throws only when a person is present and the
        // internal mode differs from the person's internal flag. For example, internal mode true
        // with a non-internal person gives true ^ false, which selects
        // externalPersonToInternalInquiry.
        if (incomeAccount.getPerson() != null && inquiry.getEvaluationTemplate().getType().isInternalEvaluatorsMode()
           ^ incomeAccount.getPerson().isInternal())
        {
            throw new AssignResponderException(
                    new TranslatableLabel("exception.business.inquiry.assignResponder."
                            + (inquiry.getEvaluationTemplate().getType().isInternalEvaluatorsMode() ? "externalPersonToInternalInquiry" : "internalPersonToExternalInquiry")));
        }

        IHumanResponderContribution responderContribution = findHumanResponderContribution(incomeAccount);

        if (responderContribution == null)
        {
            responderContribution = createHumanContribution(this.inquiry, incomeAccount);
            responderContribution.setStatus(ContributionStatus.CREATED);
            responderContributions.add(responderContribution);
        }
        else if (responderContribution instanceof RatingAbstractResponderContribution && responderContribution.getContributionItems() != null)
        {
            RatingAbstractResponderContribution abstractContribution = (RatingAbstractResponderContribution) responderContribution;

            // If any requested question is already in this account's contribution, the whole call
            // fails before any item is added.
            for (IContributionItem item : abstractContribution.getContributionItems())
            {
                for (IQuestionReference questionRef : questionReferences)
                {
                    if (eqItem(item, questionRef))
                        throw new AssignEvaluatorException(new TranslatableLabel("exception.criteriaResponderContainer.assignEvaluator.already.assigned"));
                }
            }
        }

        for (IQuestionReference curQuestion : questionReferences)
        {
            // With SINGLE polling, a question that already has an item in any contribution is
            // skipped for this account, and other questions in the batch are still added.
            if (PollingMethod.SINGLE.equals(inquiry.getEvaluationTemplate().getType().getPollingMethod()) && isQuestionHasEvaluator(curQuestion))
                continue;

            responderContribution.addContributionItem(createContributionItem(curQuestion, weight));
            // Each item added resets the contribution's status to CREATED, even on an existing
            // contribution. If every question is skipped, the status is left as it was.
            responderContribution.setStatus(ContributionStatus.CREATED);
        }

        INAResponderContribution naResponderContribution = findNAResponderContribution();
        if (naResponderContribution != null && naResponderContribution.getContributionItems() != null)
        {
            // NA items are removed for every requested question, including those skipped above
            // under SINGLE polling.
            for (IQuestionReference curQuestion : questionReferences)
            {
                for (IContributionItem item : naResponderContribution.getContributionItems())
                {
                    if (eqItem(item, curQuestion))
                    {
                        naResponderContribution.removeContributionItem(curQuestion);
                        break;
                    }
                }
            }
        }

        // As in the single-question overload, an NA contribution with no items left is taken out
        // of the live collection.
        if (naResponderContribution != null && (naResponderContribution.getContributionItems() == null || naResponderContribution.getContributionItems().size() == 0))
            responderContributions.remove(naResponderContribution);
    }
}
