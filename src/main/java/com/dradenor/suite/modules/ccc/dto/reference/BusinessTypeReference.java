/*
 * Lightweight reference to a business type, built from its id alone, with the referenced class
 * fixed to BusinessType in the constructor. The name and object class are optional extras filled
 * in through the setters.
 */
package com.dradenor.suite.modules.ccc.dto.reference;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.ccc.domain.BusinessType;

/**
 * Refers to a business type by id, with its name and the class of the objects it stands for.
 */
public class BusinessTypeReference extends ObjectReference<BusinessType> {

    private String name;

    private Class objectClass;

    public BusinessTypeReference(Long id) {
        super(id, BusinessType.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(Class objectClass) {
        this.objectClass = objectClass;
    }
}
