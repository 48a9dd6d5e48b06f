/*
 * Base for sub-tab factories that answer only for certain domain object classes: createSubTabGroup
 * checks the requested class against the configured list and, on the first match, delegates to the
 * subclass's createInitialSubTabGroup; if nothing matches it returns null.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

import java.util.Arrays;
import java.util.List;

public abstract class DomainObjectSubTabFactory implements ISubTabFactory {

    /**
     * Defaults to DomainObject alone, so with inheritance allowed any subclass of DomainObject
     * matches.
     */
    private List<Class> supportedDomainObjectClasses = Arrays.asList(new Class[]{DomainObject.class});
    private boolean allowInheritance = true;
    
    protected DomainObjectSubTabFactory() {
    }

    public void setSupportedDomainObjectClass(Class supportedDomainObjectClass) {
        assert (supportedDomainObjectClass != null);
        
        supportedDomainObjectClasses = Arrays.asList(new Class[]{supportedDomainObjectClass});
    }
    
    public void setSupportedDomainObjectClasses(List<Class> supportedDomainObjectClasses) {
        assert (supportedDomainObjectClasses != null);
        
        this.supportedDomainObjectClasses = supportedDomainObjectClasses;
    }
       
    public void setAllowInheritance(boolean allowInheritance) {
        this.allowInheritance = allowInheritance;
    }

    @Override
    public ISubTabGroup createSubTabGroup(Class domainObjectClass) {
        assert (domainObjectClass != null);
        
        // With inheritance allowed, a listed class matches itself and its subclasses; with it off
        // the test is reversed, so a listed class matches when the requested class is that class
        // or one of its supertypes or interfaces.
        for (Class curClass : supportedDomainObjectClasses) {
            if (allowInheritance) {
                if (curClass.isAssignableFrom(domainObjectClass)) {
                    return createInitialSubTabGroup();
                }
            } else {
                if (domainObjectClass.isAssignableFrom(curClass)) {
                    return createInitialSubTabGroup();
                }
            }
        }
        
        return null;
    }
    
    public abstract ISubTabGroup createInitialSubTabGroup();
}
