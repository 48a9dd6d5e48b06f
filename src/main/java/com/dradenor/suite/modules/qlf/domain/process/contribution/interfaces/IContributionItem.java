/*
 * Declares one contribution entry that points to a question reference and back to its owning
 * contribution, and carries an active flag.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

public interface IContributionItem extends Cloneable, IDomainObject {

    IQuestionReference getReference();

    void setReference(IQuestionReference reference);

    IAbstractResponderContribution getContribution();

    void setContribution(IAbstractResponderContribution contribution);

    boolean isActive();

    void setActive(boolean active);

}
