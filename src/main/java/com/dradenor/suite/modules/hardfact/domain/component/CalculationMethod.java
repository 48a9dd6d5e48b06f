/*
 * Maps each calculation option to the value type of its result and to the class that computes it.
 * Callers read the result type to know which result field applies, and get a new calculator
 * instance on each request through reflection.
 */
package com.dradenor.suite.modules.hardfact.domain.component;

import com.dradenor.suite.modules.hardfact.domain.component.calculation.NewestValueCalculation;
import com.dradenor.suite.modules.hardfact.domain.component.calculation.NumberArithmeticAverageCalculation;
import com.dradenor.suite.modules.hardfact.domain.component.calculation.NumberHighestValueCalculation;
import com.dradenor.suite.modules.hardfact.domain.component.calculation.NumberLowestValueCalculation;

public enum  CalculationMethod implements ICalculationMethodAware
{
	/**
	 * The two NEWEST_VALUE constants share one calculator class and differ only in the result type
	 * they report.
	 */
	SINGLE_NUMBER_ARITHMETIC_AVERAGE(ValueType.NUMBER,  NumberArithmeticAverageCalculation.class),
	SINGLE_NUMBER_HIGHEST_VALUE(ValueType.NUMBER, NumberHighestValueCalculation.class),
	SINGLE_NUMBER_LOWEST_VALUE(ValueType.NUMBER, NumberLowestValueCalculation.class),
	SINGLE_NUMBER_NEWEST_VALUE(ValueType.NUMBER, NewestValueCalculation.class),
	SINGLE_TEXT_NEWEST_VALUE(ValueType.TEXT, NewestValueCalculation.class);

	ValueType valueType;
	Class<? extends ICalculationMethod> calculationMethod;

	CalculationMethod(ValueType valueType, Class<? extends ICalculationMethod> calculationMethod)
	{
		this.valueType = valueType;
		this.calculationMethod = calculationMethod;
	}

	@Override
	public ValueType getResultType()
	{
		return this.valueType;
	}

	@Override
	public ICalculationMethod getCalculationMethod()
	{
		try
		{
			// The class needs an accessible no-argument constructor. Any reflective or constructor
			// failure is rethrown as an unchecked RuntimeException.
			return calculationMethod.newInstance();
		}catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
