/*
 * Creates RiskNotificationTemplate objects through the inherited instantiation and then presets
 * two defaults. Every new template starts with the event name "Risk Alert" and is flagged as a
 * custom field.
 */
package com.dradenor.suite.modules.ris.operator.instantiator;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationTemplate;

/**
 * Instantiator for the {@link RiskNotificationTemplate}.
 * 
 */
public class RiskNotificationTemplateInstantiator extends DOInstantiatorImpl<RiskNotificationTemplate> {
	
    /**
     * Initialized with the DO class.
     * 
     * @param domainObjectClass
     */
    public RiskNotificationTemplateInstantiator(Class<RiskNotificationTemplate> domainObjectClass) {
        super(domainObjectClass);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public RiskNotificationTemplate instantiate() {

    	RiskNotificationTemplate newTemplate = super.instantiate();

    	// These defaults are applied after super.instantiate(), so they replace whatever values
    	// the base creation left in these two properties.
    	newTemplate.setEventName("Risk Alert");
    	newTemplate.setCustomField(true);

    	return newTemplate;

    }
}
