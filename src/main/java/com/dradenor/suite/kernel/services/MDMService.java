/*
 * Declares finding by id, cloning with a parameter key, create-or-update from an XML node and
 * single-property update for domain objects, extending CodeFinder.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.IDomainObject;

import org.w3c.dom.Node;

public interface MDMService extends CodeFinder {
    public IDomainObject createNewDomainObject(IDomainObject oToClone,String parameterKey);

    public IDomainObject find(Long id);

    public IDomainObject createOrUpdateDomainObjectFromXML(Node d2rowNode);

    void updateProperty(IDomainObject mdmObject, String property, Object newPropertyValue);

    Class getReferenceClass();
}
