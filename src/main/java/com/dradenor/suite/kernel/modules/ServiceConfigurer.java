/*
 * Stores the two-level class map exposed by the service configurer interface; the no-argument
 * constructor leaves it null, so it must be set through the setter before use.
 */
package com.dradenor.suite.kernel.modules;

import java.util.Map;

public class ServiceConfigurer implements IServiceConfigurer {

    private Map<Class, Map<Class, Class>> servicesForDomainObjects;

    public ServiceConfigurer() {
    }

    @Override
    public Map<Class, Map<Class, Class>> getServicesForDomainObjects() {
        return servicesForDomainObjects;
    }

    public void setServicesForDomainObjects(Map<Class, Map<Class, Class>> servicesForDomainObjects) {
        this.servicesForDomainObjects = servicesForDomainObjects;
    }
}
