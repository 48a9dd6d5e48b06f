/*
 * Shared base for converters between domain objects and reference DTOs; subclasses supply both
 * conversion methods. It gives them an injected hibernateProxyConverter and a helper that turns a
 * related domain object into an ObjectReference.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter.IDTOConverter;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class AbstractDTOConverter<DO extends IDomainObject, DTO extends IReference> implements IDTOConverter<DO, DTO> {

    @Autowired
    protected HibernateProxyConverter hibernateProxyConverter;
    private DomainObjectConversionUtil domainObjectConversionUtil;

    public AbstractDTOConverter() {
        domainObjectConversionUtil = new DomainObjectConversionUtil();
    }

    protected ObjectReference getRelatedObjectReference(DO relatedDomainObject) {
        ObjectReference reference = null;
        // A null object yields null. Otherwise the delete flag is read only for IBasicEntity
        // objects and is false for others; for example, a deleted basic entity with id 7 gives a
        // reference with id 7 and flag true.
        if (relatedDomainObject != null) {
            reference = new ObjectReference(relatedDomainObject.getId(), relatedDomainObject.getClass(),
                    relatedDomainObject.isInstanceOf(IBasicEntity.class) ? ((IBasicEntity) relatedDomainObject).isDeleteFlag() : false, domainObjectConversionUtil.convertDomainObjectToString(relatedDomainObject));
        }
        return reference;
    }

}
