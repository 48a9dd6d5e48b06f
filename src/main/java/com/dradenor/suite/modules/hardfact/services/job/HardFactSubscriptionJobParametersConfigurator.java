/*
 * Job parameter configurer that adds one HardFactSubscriptionParameter, a scope and hard-fact type
 * pair, to the settings inherited from BaseJobParametersConfigurer, exposed through a plain getter
 * and setter.
 */
package com.dradenor.suite.modules.hardfact.services.job;

import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

public class HardFactSubscriptionJobParametersConfigurator extends BaseJobParametersConfigurer {

    private HardFactSubscriptionParameter hardFactSubscriptionParameter;


    public HardFactSubscriptionParameter getHardFactSubscriptionParameter() {
        return hardFactSubscriptionParameter;
    }

    public void setHardFactSubscriptionParameter(HardFactSubscriptionParameter hardFactSubscriptionParameter) {
        this.hardFactSubscriptionParameter = hardFactSubscriptionParameter;
    }
}
