/*
 * Initializes a supplier's collections inside read-only Spring transactions: each method
 * reattaches the supplier through a DAO built for Supplier, then initializes the chosen
 * collections.
 */
package com.dradenor.suite.modules.md.services.loaders;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.springframework.transaction.annotation.Transactional;

public class SupplierCollectionsLoader {

    private DAO dao = DAOImpl.createDAO(Supplier.class);

    @Transactional(readOnly = true)
    public void initializeSupplierPhonesCollection(Supplier supplier) {
        // Only a supplier the DAO does not report as transient is reassociated; a transient one
        // goes straight to initialization.
        if (!dao.isTransient(supplier)) {
            dao.reassociate(supplier);
        }
        dao.initialize(supplier.getPhones());
    }

    @Transactional(readOnly = true)
    public void initializeSupplierAddressCollection(Supplier supplier) {
        if (!dao.isTransient(supplier)) {
            dao.reassociate(supplier);
        }
        dao.initialize(supplier.getAddresses());
    }

    @Transactional(readOnly = true)
    public void initializeSupplierCollections(Supplier supplier) {
        // Here the supplier is reassociated with no transient check, then addresses, phones and
        // external persons are initialized in that order.
        dao.reassociate(supplier);
        dao.initialize(supplier.getAddresses());
        dao.initialize(supplier.getPhones());
        dao.initialize(supplier.getExternalPersons());
    }
}
