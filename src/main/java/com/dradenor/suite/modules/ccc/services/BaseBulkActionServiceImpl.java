/*
 * Base for bulk action services with no-op defaults: every input set validates, no objects are
 * prepared from the DTO, and the initial object is ignored. Subclasses implement only
 * processBulkObject.
 */
package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseBulkActionServiceImpl<BO extends IDomainObject, BDTO extends IReference>
        implements IBulkActionService<BO, BDTO> {

    @Autowired
    protected HibernateTemplate hibernateTemplate;

    @Override
    public boolean validateInputObjects(Set<BO> bulkObjects) {
        return true;
    }

    @Override
    public Set<BO> prepareBulkObjects(BDTO bulkDTO) {
        // A processor given no objects ends up with null here, so services that build their
        // objects from the DTO must override this.
        return null;
    }

    @Override
    @Transactional
    abstract public void processBulkObject(BO bulkObject, BDTO bulkDTO);

    @Override
    public void setInitialObject(Object object, BDTO bulkDTO) {
        //none by default
    }

    protected BO getHibernateProxyForRelatedObjectReference(IReference relatedObjectReference) {
        if (relatedObjectReference == null) {
            return null;
        }
        // Returns a Hibernate proxy via load rather than reading the row at once; a null reference
        // gives null.
        return (BO) hibernateTemplate.load(relatedObjectReference.getReferenceClass(), relatedObjectReference.getId());
    }
}
