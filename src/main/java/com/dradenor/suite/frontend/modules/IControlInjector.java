/*
 * Contract for an added control: getControl supplies it, initControl fills it from a domain
 * object, save writes back.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.base.CMControl;

public interface IControlInjector {
    
    public CMControl getControl();
    public void initControl(IDomainObject domainObject);
    public void save(IDomainObject domainObject);
}
