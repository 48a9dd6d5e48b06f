/*
 * Declares the contract for a responder's contribution to an inquiry. It carries a status and a
 * finish date and owns a collection of contribution items, each keyed by a question reference.
 * Items can be removed either as objects or by their reference. Lookups go from a question, or
 * from a historizable question pointer, to its reference or item.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Collection;
import java.util.Date;

public interface IAbstractResponderContribution extends IDomainObject, Cloneable, IBasicEntity {

    IInquiry getInquiry();

    void setInquiry(IInquiry inquiry);

    ContributionStatus getStatus();

    void setStatus(ContributionStatus status);

    Date getFinishedOn();

    void setFinishedOn(Date finishedOn);

    Collection<IContributionItem> getContributionItems();

    void addContributionItem(IContributionItem item);

    void removeContributionItem(IContributionItem item);

    void removeContributionItem(IQuestionReference reference);

    /**
     * Returns Guava's Optional, not java.util's, so callers test it with isPresent.
     */
    Optional<IQuestionReference> getQuestionReferenceByQuestionPointer(IHistorizableObjectPointer questionPointer);

    IQuestionReference getQuestionReferenceByQuestion(IAbstractQuestion question);

    IContributionItem getItemByQuestion(IAbstractQuestion question);

}
