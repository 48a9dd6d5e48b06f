/*
 * Pairs a result value type with a supplier of calculator instances.
 */
package com.dradenor.suite.modules.hardfact.domain.component;

public interface ICalculationMethodAware
{
	public ValueType getResultType();

	public ICalculationMethod getCalculationMethod();
}
