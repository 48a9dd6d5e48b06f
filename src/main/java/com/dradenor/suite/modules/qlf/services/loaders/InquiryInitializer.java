/*
 * Asks the given DAO to initialize three scope collections of an inquiry: material groups,
 * organizations and suppliers. Both arguments must be non-null, or the calls throw.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

public class InquiryInitializer {


    public static void initializeScope(IAbstractInquiry inquiry, DAO dao) {
        dao.initialize(inquiry.getScopeMaterialGroups());
        dao.initialize(inquiry.getScopeOrganizations());
        dao.initialize(inquiry.getScopeSuppliers());
    }


}
