/*
 * Shared base for calculators. It gives them a helper that orders a fact's values by position, so
 * each calculator can take the first value.
 */
package com.dradenor.suite.modules.hardfact.domain.component.calculation;

import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.domain.component.ICalculationMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractCalculation
      implements ICalculationMethod
{

   protected List<HardFactValue> getSortedHardFactValues(Collection<HardFactValue> hardFactValueCollection)
   {
      // Copying into a new list leaves the given collection in its order. Sorting is ascending by
      // position, so index 0 holds the lowest position.
      List<HardFactValue> hardFactValues = new ArrayList<>();
      hardFactValues.addAll(hardFactValueCollection);
      Collections.sort(hardFactValues, new Comparator<HardFactValue>()
      {
         @Override
         public int compare(HardFactValue o1, HardFactValue o2)
         {
            return o1.getPosition().compareTo(o2.getPosition());
         }
      });
      return hardFactValues;
   }
}
