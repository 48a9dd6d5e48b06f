package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.math.BigDecimal;

/**
 * Interface for numeric answer
 *
 */
public interface INumericAnswer extends IDomainObject, Cloneable, IAbstractAnswer<BigDecimal> {

}
