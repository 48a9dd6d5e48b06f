/*
 * Base for toolbar button factories limited to certain domain object classes: createToolbarButton
 * builds a button through the subclass's createInitialToolbarButton when the requested class is a
 * listed class or a subclass of one, and returns null otherwise.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import java.util.Arrays;
import java.util.List;

public abstract class ToolbarButtonFactory implements IToolbarButtonFactory {
    
    
    /**
     * Defaults to DomainObject alone, so any DomainObject subclass is accepted until a setter
     * narrows the list.
     */
    private List<Class> supportedDomainObjectClasses = Arrays.asList(new Class[]{DomainObject.class});

    
    protected ToolbarButtonFactory() {
    }

    public void setSupportedDomainObjectClass(Class supportedDomainObjectClass) {
        assert (supportedDomainObjectClass != null);
        
        // Replaces the whole list; Arrays.asList gives a fixed-size list.
        supportedDomainObjectClasses = Arrays.asList(new Class[]{supportedDomainObjectClass});
    }
    
    public void setSupportedDomainObjectClasses(List<Class> supportedDomainObjectClasses) {
        assert (supportedDomainObjectClasses != null);
        
        this.supportedDomainObjectClasses = supportedDomainObjectClasses;
    }
       
    

    @Override
    public IMToolbarButton createToolbarButton(Class domainObjectClass) {
        assert (domainObjectClass != null);
        
        for (Class curClass : supportedDomainObjectClasses) {
                if (curClass.isAssignableFrom(domainObjectClass)) {
                    return createInitialToolbarButton();
                }
        }
        
        return null;
    }

    public abstract IMToolbarButton createInitialToolbarButton();

}
