/*
 * Base for chart processors with a shared conversion utility and a helper that formats a supplier
 * row as display text.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.md.domain.Supplier;

public abstract class PortfolioAbstractChartProcessor implements IPortfolioChartProcessor {

    protected DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();

    public String getSupplier(Object[] supplierValue) {
        // Builds a transient supplier with id -1 from the strings at row indexes 1 and 2.
        Supplier supplier = new Supplier(-1l, (String)supplierValue[1], (String)supplierValue[2], null, null);
        return conversionUtil.convertDomainObjectToString(supplier);
    }
}
