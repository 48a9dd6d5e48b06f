package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;

/**
 * Interface for Selected Answer
 *
 */
public interface ISelectedAnswer
        extends IDomainObject, Cloneable, IAbstractAnswer<IPossibleAnswer> {

}
