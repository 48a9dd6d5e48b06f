/*
 * Looks up IOperator implementations by reference class and operator type, and lists registered
 * domain object classes.
 */
package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.transfer.object.IReference;

import java.util.Collection;

public interface NServiceRegister {

    public Collection<Class> getRegisteredDomainObjectClasses();
    
    public <T extends IOperator> T getService(Class<? extends IReference> referenceClass, Class<T> serviceClass);    
}
