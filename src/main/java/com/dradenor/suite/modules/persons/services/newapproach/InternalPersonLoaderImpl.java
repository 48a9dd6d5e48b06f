/*
 * Loads an InternalPerson through the inherited loader inside one read-only transaction. It calls
 * the organization and account getters before returning, so callers get an entity whose two
 * associations were already accessed while the transaction was open.
 */
package com.dradenor.suite.modules.persons.services.newapproach;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import org.springframework.transaction.annotation.Transactional;

public class InternalPersonLoaderImpl extends DOLoaderImpl<InternalPerson> {

    public InternalPersonLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public InternalPerson load(Long id) throws NoSuchObjectException {
        // The lookup by id goes to the inherited loader, and its result is used as is.
        InternalPerson internalPerson = super.load(id);
        // touch the associations while the transaction is still open
        internalPerson.getOrganization();
        internalPerson.getAccount();
        return internalPerson;
    }

}
