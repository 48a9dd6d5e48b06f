package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Reattaches a persistent domain object through its DAO; null and transient objects are skipped.
 */
public class DAOHelperImpl implements DAOHelper {
	
	@Override
	public <T extends IDomainObject> void reassociate(T domainObject) {
		if(domainObject != null) {
			// The DAO is chosen from the object's runtime class, not from T.
			DAO<T> dao = DAOImpl.createDAO((Class<T>) domainObject.getClass());
		    // Transient objects have nothing to reattach, so they are left untouched.
		    if( !dao.isTransient( domainObject ) ) {
		        dao.reassociate(domainObject);
		    }
		}
	}
}
