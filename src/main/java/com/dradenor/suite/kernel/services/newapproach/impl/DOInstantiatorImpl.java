/*
 * Creates new domain objects through a DAO built for the given class. Objects that are unique-code
 * config or business objects get a generated code before being returned; all others come back as
 * the DAO created them.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;

public class DOInstantiatorImpl<DO extends IDomainObject>  implements Instantiator<DO> {

    private DAO<DO> dao;

    public DOInstantiatorImpl(Class<DO> domainObjectClass) {
        dao = DAOImpl.createDAO(domainObjectClass);
    }

    @Override
    public DO instantiate() {
        DO domainObject = dao.instantiate();
        
        // Both checked interfaces are cast to IUniqueCode, so a class implementing either one must
        // also be an IUniqueCode or the cast throws ClassCastException.
        if (domainObject instanceof IUniqueCodeConfigObject || domainObject instanceof IUniqueCodeBusinessObject) {
            ((IUniqueCode) domainObject).setCode(UniqueCodeUtil.getInstance().generateCode(domainObject));
        }
        return domainObject;
    }
    
}
