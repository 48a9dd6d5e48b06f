/*
 * Computes the arithmetic mean of number values for a hard fact type. The stored path takes the
 * mean straight from the loader and sets only the number field. The test path sums the
 * lowest-position value of each fact whose first number is non-null, then divides by how many
 * values were summed.
 */
package com.dradenor.suite.modules.hardfact.domain.component.calculation;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactResult;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactLoaderImpl;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class NumberArithmeticAverageCalculation
      extends AbstractCalculation
{

   @Operator(HardFact.class)
   private Loader<HardFact> hardFactLoader;

   @Override
   public HardFactResult calculate(Scope scope,
                                   HardFactType hardFactType,
                                   boolean matchSupplierChildren,
                                   boolean matchCategoryChildren,
                                   boolean matchOrgChidren,
                                   boolean matchRegionChildren)
   {
      HardFactResult hftResult = new HardFactResult();
      // The average is determined directly by the loader implementation.
      hftResult.setNumberValue(((HardFactLoaderImpl) hardFactLoader).getAverageValue(scope, hardFactType,
            matchSupplierChildren, matchCategoryChildren, matchOrgChidren, matchRegionChildren));
      return hftResult;
   }

	@Override
	public HardFactResult testCalculate(Collection<HardFact> hardFactCollection)
	{
		HardFactResult hftResult = new HardFactResult();
		
		if (hardFactCollection.isEmpty())
			return hftResult;
		
		// Facts with no values, or with a null number at index 0, add nothing to either the sum or
		// the count, so they do not pull the mean toward zero.
		BigDecimal result = new BigDecimal(0);
		long count = 0;
		for (HardFact hardFact : hardFactCollection)
			if (hardFact.getHardFactValues().size() > 0)  
			{
				List<HardFactValue> hardFactValues = getSortedHardFactValues(hardFact.getHardFactValues());
				if (hardFactValues.get(0).getNumberValue() != null)
				{
					result = result.add(hardFactValues.get(0).getNumberValue());
					count++;
				}
			}
		
		// Reached when every fact was skipped. Returning here avoids dividing by zero and leaves
		// the number unset.
		if (count == 0)
			return hftResult;
		
		// The quotient keeps twelve decimal places under the shared rounding mode. For first
		// values 1, 2 and 2, the sum 5 divided by the count 3 gives a value such as
		// 1.666666666667, with the last digit set by that mode.
		hftResult.setNumberValue(result.divide(new BigDecimal(count), 12, NumberUtil.DEFAULT_ROUNDING_MODE));
		
		return hftResult;
	}

}
