package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;

/**
 * One step of the descriptor chain; an implementation may throw InvalidParameterException to mark
 * the segment invalid.
 */
interface SegmentInitializer {

    /**
     * Initializes an item of business rule descriptor based on data retrieved from the given business rule
     *
     * @param descriptor   is data container which keeps information about business rule descriptor
     * @param businessRule is a object which keeps initial configuration data to initialize given descriptor object
     */
    void initialize(BusinessRuleDescriptor descriptor, BusinessRule businessRule);
}
