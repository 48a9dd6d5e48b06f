package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Interface for String answer
 *
 */
public interface IStringAnswer extends IDomainObject, Cloneable, IAbstractAnswer<String> {

}
