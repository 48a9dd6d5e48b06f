/*
 * Looks up and creates supplier phone types the same way the address type resolver does.
 * createType takes a new entity from the Instantiator registered for SupplierPhoneType, stores the
 * upper-cased code and description in a MultiEntityType and persists it in a transaction. findType
 * compares a code case-insensitively against multiEntityType.type.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.md.domain.SupplierPhoneType;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class SupplierPhoneTypeResolver extends AbstractMultiEntityTypeResolver<SupplierPhoneType> {

    public SupplierPhoneTypeResolver() {
        super(SupplierPhoneType.class);
    }

    @Override
    @Transactional
    public SupplierPhoneType createType(String typeStringConstant, String description) {
        Instantiator<SupplierPhoneType> instantiator = nServiceRegister.getService(SupplierPhoneType.class, Instantiator.class);
        SupplierPhoneType newType = instantiator.instantiate();
        MultiEntityType newMulti = new MultiEntityType();
        // Codes are stored upper-cased, so "main" becomes "MAIN", which findType still matches
        // because the comparison ignores case.
        newMulti.setType(typeStringConstant.toUpperCase());
        newMulti.setDescription(description);
        newType.setMultiEntityType(newMulti);
        dao.persist(newType);
        return newType;
    }

    @Override
    public SupplierPhoneType findType(String type) {
        DetachedCriteria dc = dao.getDetachedCriteria();
        dc.add(Restrictions.eq("multiEntityType.type", type).ignoreCase());
        List<SupplierPhoneType> list = dao.findByCriteria(dc);
        // Returns null when no type has the code, otherwise the first row found.
        if (list.size() == 0) return null;
        return list.get(0);
    }
}
