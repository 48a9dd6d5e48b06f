/*
 * Finds entities of type T linked to a business-object class, or loads one by id.
 */
package com.dradenor.suite.modules.attachment.services.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.List;

public interface ITypeService<T extends IDomainObject>
{
    public List<T> findAllByBusinessObject(Class<? extends IDomainObject> businessObject);
    
    public T load( Long id);
}
