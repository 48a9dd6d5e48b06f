/*
 * Contract for building a sub-tab group for a domain object class; DomainObjectSubTabFactory
 * returns null for unsupported classes.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

public interface ISubTabFactory {

    public ISubTabGroup createSubTabGroup(Class domainObjectClass);
    
}
