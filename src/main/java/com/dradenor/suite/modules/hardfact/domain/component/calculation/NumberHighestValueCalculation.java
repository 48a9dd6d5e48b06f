/*
 * Finds the largest number value for a hard fact type. The stored path asks the loader, cast to
 * its concrete implementation, and fills only the number field. The test path compares the
 * lowest-position value of each fact and copies the winning value's date, number and text.
 */
package com.dradenor.suite.modules.hardfact.domain.component.calculation;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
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
public class NumberHighestValueCalculation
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
      // Unlike testCalculate, this path leaves the date and text fields unset.
      hftResult.setNumberValue(((HardFactLoaderImpl) hardFactLoader).getHighestValue(scope, hardFactType,
            matchSupplierChildren, matchCategoryChildren, matchOrgChidren, matchRegionChildren));
      return hftResult;
   }

   @Override
   public HardFactResult testCalculate(Collection<HardFact> hardFactCollection)
   {
      HardFactResult hftResult = new HardFactResult();
      
      if (hardFactCollection.isEmpty())
         return hftResult;
      
      HardFactValue resultHardFactValue = null;
      // Null means no candidate yet, so the first non-null number is taken whatever its sign.
      BigDecimal result = null;
      for (HardFact hardFact : hardFactCollection)
      {
         if (hardFact.getHardFactValues().size() > 0)  
         {
            List<HardFactValue> hardFactValues = getSortedHardFactValues(hardFact.getHardFactValues());
            // Null numbers never become the result. Because the test is strictly greater, the
            // first of equal maxima is kept: for first values 4, 7 and 7, the second fact wins and
            // the third is ignored. BigDecimal compareTo ignores scale, so 7.0 and 7.00 count as
            // equal.
            if (hardFactValues.get(0).getNumberValue() != null && (result == null || hardFactValues.get(0).getNumberValue().compareTo(result) > 0))
            {
               result = hardFactValues.get(0).getNumberValue();
               resultHardFactValue = hardFactValues.get(0);
            }
         }
      }
      
      // Stays null when no fact had a non-null first number, which gives an empty result.
      if (resultHardFactValue != null)
      {
         hftResult.setDateValue(resultHardFactValue.getDateValue());
         hftResult.setNumberValue(resultHardFactValue.getNumberValue());
         hftResult.setTextValue(resultHardFactValue.getTextValue());
      }
      
      return hftResult;
   }
}
