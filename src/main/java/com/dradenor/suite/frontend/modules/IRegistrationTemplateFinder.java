/*
 * Contract for checking whether a registration template is configured, in general or for an object
 * id.
 */
package com.dradenor.suite.frontend.modules;

public interface IRegistrationTemplateFinder {
    
    public boolean registrationTemplateConfigured();
    
    public boolean registrationTemplateConfigured(Long objectId);
    
}
