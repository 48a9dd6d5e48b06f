/*
 * Contract for a calculator that yields one result, either from stored hard facts selected by
 * scope, type and four child-matching flags, or from a collection of hard facts that the caller
 * supplies.
 */
package com.dradenor.suite.modules.hardfact.domain.component;

import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactResult;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;

import java.util.Collection;

public interface ICalculationMethod
{
	public HardFactResult calculate(Scope scope, HardFactType hardFactType,
									boolean matchSupplierChildren, boolean matchCategoryChildren,
									boolean matchOrgChildren, boolean matchRegionChildren);

	/**
	 * Calculates the result from the given hard facts instead of the stored data.
	 */
	public HardFactResult testCalculate(Collection<HardFact> hardFactCollection);
}
