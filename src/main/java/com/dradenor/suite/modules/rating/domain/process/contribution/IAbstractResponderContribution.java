/*
 * Contract for a responder's contribution to an inquiry: a status, a finish date and a set of
 * contribution items, each pointing at a question reference.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.Date;
import java.util.Set;

/**
 * Abstract Responder contribution
 *
 */
public interface IAbstractResponderContribution extends IDomainObject, Cloneable, IBasicEntity {

    IAbstractInquiry getInquiry();

    void setInquiry(IAbstractInquiry inquiry);

    ContributionStatus getStatus();

    void setStatus(ContributionStatus status);

    Date getFinishedOn();

    void setFinishedOn(Date finishedOn);

    Set<IContributionItem> getContributionItems();

    void addContributionItem(IContributionItem item);

    void removeContributionItem(IContributionItem item);

    /**
     * Removes by question reference rather than by item instance, so callers need not hold the
     * item itself.
     */
    void removeContributionItem(IQuestionReference item);

    /**
     * True when an item of this contribution refers to the given question reference.
     */
    boolean hasQuestion(IQuestionReference questionReference);

}
