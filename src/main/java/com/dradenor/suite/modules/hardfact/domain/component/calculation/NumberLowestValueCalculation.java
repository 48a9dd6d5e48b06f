/*
 * Finds the lowest numeric hard fact value in one of two ways. `calculate` hands the scope, the
 * type and four child-matching flags to the loader's `getLowestValue` and wraps the returned
 * number in a `HardFactResult`. `testCalculate` works on an in-memory collection instead. For each
 * fact it takes the first element of the list from `getSortedHardFactValues` and keeps the
 * smallest non-null number among them, then copies that value's date, number and text into the
 * result.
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
public class NumberLowestValueCalculation extends AbstractCalculation {

    /**
     * `calculate` casts this injected loader to `HardFactLoaderImpl`, so any other `Loader`
     * implementation fails with a `ClassCastException`.
     */
    @Operator(HardFact.class)
    private Loader<HardFact> hardFactLoader;

    @Override
    public HardFactResult calculate(Scope scope, HardFactType hardFactType, boolean matchSupplierChildren, boolean matchCategoryChildren, boolean matchOrgChildren,
                                    boolean matchRegionChildren) {
        HardFactResult hftResult = new HardFactResult();
        hftResult.setNumberValue(((HardFactLoaderImpl) hardFactLoader).getLowestValue(scope, hardFactType, matchSupplierChildren, matchCategoryChildren,
            matchOrgChildren, matchRegionChildren));
        return hftResult;
    }

    @Override
    public HardFactResult testCalculate(Collection<HardFact> hardFactCollection) {

        HardFactResult hftResult = new HardFactResult();
        // An empty collection yields a result with no date, number or text set.
        if (hardFactCollection.isEmpty())
            return hftResult;

        HardFactValue resultHardFactValue = null;
        // This is the starting bound. A number equal to or above it is never picked.
        BigDecimal result = new BigDecimal(Float.MAX_VALUE);
        for (final HardFact hardFact : hardFactCollection) {
            if (hardFact.getHardFactValues().size() > 0) {
                List<HardFactValue> hardFactValues = getSortedHardFactValues(hardFact.getHardFactValues());

                if (hardFactValues.get(0).getNumberValue() != null) {
                    // The comparison is strict, so on ties the earliest fact wins. For example,
                    // first values 5, 3, 3 keep the first 3.
                    if (hardFactValues.get(0).getNumberValue().compareTo(result) < 0) {
                        result = hardFactValues.get(0).getNumberValue();
                        resultHardFactValue = hardFactValues.get(0);
                    }
                }
            }
        }

        // This is still null when no fact had any values or when every inspected first value had a
        // null number.
        if (resultHardFactValue != null) {
            hftResult.setDateValue(resultHardFactValue.getDateValue());
            hftResult.setNumberValue(resultHardFactValue.getNumberValue());
            hftResult.setTextValue(resultHardFactValue.getTextValue());
        }

        return hftResult;
    }
}
