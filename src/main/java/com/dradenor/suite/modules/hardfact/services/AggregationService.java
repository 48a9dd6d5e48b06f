/*
 * Declares the aggregation contract: a held Aggregation domain object that can be set, read and
 * reset, a calculate operation driven by a calculation method, scope and hard fact type with five
 * behaviour flags, and test calculations over given hard fact ids or none.
 */
package com.dradenor.suite.modules.hardfact.services;

import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

import java.util.Collection;

public interface AggregationService {

    public void setDomainObject(Aggregation domainObject);
    public Aggregation getDomainObject();
    public void resetDomainObject();

    public Aggregation calculate(CalculationMethod calculationMethod, Scope scope, HardFactType hardFactType, boolean clearFirst, boolean commitAtTheEnd, boolean continueOnError, boolean calcSubHFTs);

    public void testCalculate(CalculationMethod method, Collection<Long> hardfactIds);
    public void testCalculate(CalculationMethod method);
}
