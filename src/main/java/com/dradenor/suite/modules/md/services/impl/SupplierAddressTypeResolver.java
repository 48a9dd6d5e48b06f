/*
 * Looks up and creates supplier address type entities through the DAO and service register
 * inherited from AbstractMultiEntityTypeResolver. createType gets a fresh entity from the
 * registered Instantiator, wraps the upper-cased code and its description in a MultiEntityType and
 * persists it inside a transaction. findType matches that code case-insensitively, so a lookup for
 * "legal" finds a type stored as "LEGAL".
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;
import com.dradenor.suite.modules.md.domain.components.MultiEntityType;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class SupplierAddressTypeResolver extends AbstractMultiEntityTypeResolver<SupplierAddressType> {

    public SupplierAddressTypeResolver() {
        super(SupplierAddressType.class);
    }
    
    public SupplierAddressTypeResolver(DAO<SupplierAddressType> daoToSet) {
    	super(daoToSet);
    }

    @Override
    @Transactional
    public SupplierAddressType createType(String typeStringConstant, String description) {
        Instantiator<SupplierAddressType> instantiator = nServiceRegister.getService(SupplierAddressType.class,Instantiator.class);
        SupplierAddressType newType = instantiator.instantiate();
        MultiEntityType newMulti = new MultiEntityType();
        // A null typeStringConstant throws NullPointerException here, before anything is
        // persisted.
        newMulti.setType(typeStringConstant.toUpperCase());
        newMulti.setDescription(description);
        newType.setMultiEntityType(newMulti);
        dao.persist(newType);
        return newType;
    }

    @Override
    public SupplierAddressType findType(String type) {
        DetachedCriteria dc = dao.getDetachedCriteria();
        dc.add(Restrictions.eq("multiEntityType.type", type).ignoreCase());
        List<SupplierAddressType> list = dao.findByCriteria(dc);
        // No match yields null; with several matches the first row the DAO returns wins, since the
        // criteria set no ordering.
        if (list.size()==0) return null;
        return list.get(0);
    }
}
