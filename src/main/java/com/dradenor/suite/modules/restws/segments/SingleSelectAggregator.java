/*
 * Collects every Spring bean of type SingleSelectDescriptor into a set when init runs, then serves
 * lookups by exact match on module, entity name and select name. Spring hands in the context
 * through setApplicationContext, and that must happen before init. Init must also run before any
 * lookup, or the set is empty and every lookup throws InfrastructureException. The default
 * descriptor is not kept in the set; it is fetched from the context on each call.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SingleSelectAggregator implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Filled only by init. A HashSet has no fixed iteration order, so if two descriptors share
     * module, entity and name, which one a lookup returns is not fixed.
     */
    Set<SingleSelectDescriptor> singleSelectDescriptorSet = new HashSet<>();

    public void init() {
        singleSelectDescriptorSet.addAll(applicationContext.getBeansOfType(SingleSelectDescriptor.class).values());
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public DefaultSingleSelectDescriptor getDefaultSingleSelect() {
        return applicationContext.getBean(DefaultSingleSelectDescriptor.class);
    }

    public SingleSelectDescriptor getSingleSelect(ModuleConstants module, String entityName, String singleSelectName) {
        for (SingleSelectDescriptor singleSelectDescriptor : singleSelectDescriptorSet) {
            // Module is compared by identity and the two names with equals. A null entityName or
            // singleSelectName throws NullPointerException once the set holds any descriptor.
            if (singleSelectDescriptor.getModule() == module
                    && entityName.equals(singleSelectDescriptor.getEntity())
                    && singleSelectName.equals(singleSelectDescriptor.getName())) {
                return singleSelectDescriptor;
            }
        }
        throw new InfrastructureException(new TranslatableLabel("Could not find SingleSelectDescriptor for module: " + module
                + " and entityName: " + entityName + " with single select name: " + singleSelectName));
    }

}
