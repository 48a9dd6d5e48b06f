/*
 * Creates risk notification templates through the generic domain object instantiator, then sets
 * the custom field flag on each new instance before returning it.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationTemplate;

public class RiskNotificationTemplateInstantiator extends DOInstantiatorImpl<RiskNotificationTemplate> {

    public RiskNotificationTemplateInstantiator(Class<RiskNotificationTemplate> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public RiskNotificationTemplate instantiate() {
        RiskNotificationTemplate newInstance = super.instantiate();
        // This runs after the superclass creates the instance, so every template returned here
        // carries the flag set to true.
        newInstance.setCustomField(true);
        return newInstance;
    }

}
