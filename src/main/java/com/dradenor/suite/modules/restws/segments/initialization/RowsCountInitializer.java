/*
 * Sets the row count on a business rule descriptor as one step of the segment initializer chain.
 * It caps the rule's requested rows at the injected page size and rejects a count of zero or less.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class RowsCountInitializer implements SegmentInitializer {

    @Autowired
    @Qualifier("pageSize")
    private Integer maxSelectedCount;

    @Override
    public void initialize(BusinessRuleDescriptor descriptor, BusinessRule businessRule) {
        if (businessRule.getRows() > 0) {
            // Example: with a page size of 100, rows 500 stores 100 and rows 40 stores 40.
            descriptor.setRowsCount(businessRule.getRows() > this.maxSelectedCount ? this.maxSelectedCount : businessRule.getRows());
        } else {
            // The exception leaves the chain before the descriptor is attached to its segment.
            throw new InvalidParameterException(new TranslatableLabel("See business rule: " + businessRule.getResourceId() + " Max allowed rows count cannot be less or 0 "));
        }
    }
}
