/*
 * Sets the single select descriptor on a business rule descriptor as one step of the initializer
 * chain. When the rule names a type, the aggregator resolves it by module, entity and type, and an
 * unresolved type raises InvalidParameterException. When the type is blank, every module except
 * APPROVAL gets the aggregator's default descriptor stamped with the rule's entity and module. An
 * APPROVAL rule with a blank type is left without a single select descriptor.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;
import com.dradenor.suite.modules.restws.segments.ModuleConstants;
import com.dradenor.suite.modules.restws.segments.SingleSelectAggregator;
import com.dradenor.suite.modules.restws.segments.SingleSelectDescriptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class SingleSelectInitializer implements SegmentInitializer {

    @Autowired
    @Qualifier("singleSelectAggregator")
    private SingleSelectAggregator singleSelectAggregator;

    @Override
    public void initialize(BusinessRuleDescriptor descriptor, BusinessRule businessRule) {
        if (!StringUtil.isNullOrBlank(businessRule.getSingleSelectType())) {
            SingleSelectDescriptor singleSelectDescriptor = this.singleSelectAggregator.getSingleSelect(businessRule.getModule(), businessRule.getEntity(), businessRule.getSingleSelectType());
            if (singleSelectDescriptor != null) {
                descriptor.setSingleSelectType(singleSelectDescriptor);
            } else {
                throw new InvalidParameterException(new TranslatableLabel("Business module: " + businessRule.getModule() + " hasn't valid single select type"));
            }
        } else {
            // Approvals aren't allowed for Default Select descriptor
            if (StringUtil.isNullOrBlank(businessRule.getSingleSelectType()) &&  ModuleConstants.APPROVAL != businessRule.getModule()) {
                // Single select type will be defined with default value
                SingleSelectDescriptor singleSelectDescriptor = this.singleSelectAggregator.getDefaultSingleSelect();
                // The rule's entity fills both the entity and the name of the default descriptor.
                singleSelectDescriptor.setEntity(businessRule.getEntity());
                singleSelectDescriptor.setModule(businessRule.getModule());
                singleSelectDescriptor.setName(businessRule.getEntity());
                descriptor.setSingleSelectType(singleSelectDescriptor);
            }
        }
    }
}
