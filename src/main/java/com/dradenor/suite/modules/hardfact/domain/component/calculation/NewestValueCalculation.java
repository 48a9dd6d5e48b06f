/*
 * Finds the most recent value for a hard fact type. The stored path passes the query to the loader
 * and copies the returned value's date, number and text into a new result. The test path keeps the
 * fact created latest among those that have values, and takes its lowest-position value. Both
 * paths return an empty result when nothing is found.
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

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class NewestValueCalculation
      extends AbstractCalculation
{

   /**
    * calculate casts this to HardFactLoaderImpl to reach getNewestValue, so it must hold that
    * implementation.
    */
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
      // The newest value is determined directly by the loader implementation.
      HardFactValue resultHardFactValue = ((HardFactLoaderImpl) hardFactLoader).getNewestValue(scope, hardFactType,
            matchSupplierChildren, matchCategoryChildren, matchOrgChidren, matchRegionChildren);
      // A null from the loader leaves all three result fields unset.
      if (resultHardFactValue != null)
      {
         hftResult.setDateValue(resultHardFactValue.getDateValue());
         hftResult.setNumberValue(resultHardFactValue.getNumberValue());
         hftResult.setTextValue(resultHardFactValue.getTextValue());
      }
      return hftResult;
   }

   @Override
   public HardFactResult testCalculate(Collection<HardFact> hardFactCollection)
   {
      HardFactResult hftResult = new HardFactResult();
      
      if (hardFactCollection.isEmpty())
         return hftResult;
      
      HardFactValue resultHardFactValue = null;
      // Starts at the current time moved back to the year 1900, so any fact created after that
      // moment can win the first comparison.
      Calendar resultDate = Calendar.getInstance();
      resultDate.set(Calendar.YEAR, 1900);
      // Facts with no values are skipped. Because "after" is strict, a later fact with the same
      // creation time does not replace an earlier one: of two facts created at 10:00, the first in
      // iteration order wins.
      for (HardFact hardFact : hardFactCollection)
         if (hardFact.getHardFactValues().size() > 0 && hardFact.getCreateOn().after(resultDate.getTime())) 
         {
            List<HardFactValue> hardFactValues = getSortedHardFactValues(hardFact.getHardFactValues());
            resultDate.setTime(hardFact.getCreateOn());
            resultHardFactValue = hardFactValues.get(0);
         }
      
      if (resultHardFactValue != null)
      {
         hftResult.setDateValue(resultHardFactValue.getDateValue());
         hftResult.setNumberValue(resultHardFactValue.getNumberValue());
         hftResult.setTextValue(resultHardFactValue.getTextValue());
      }
      
      return hftResult;
   }
}
