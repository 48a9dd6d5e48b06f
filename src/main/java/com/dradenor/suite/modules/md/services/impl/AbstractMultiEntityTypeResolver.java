/*
 * Gives type resolvers a find-then-create flow over a DAO: findOrCreateType asks the subclass's
 * findType and calls createType only when that returns null. The DAO is either built from the
 * entity class or passed in, and setDao can replace it.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.md.services.IMultiEntityTypeResolverService;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractMultiEntityTypeResolver<T extends DomainObject>
		implements IMultiEntityTypeResolverService<T> {
	protected DAO<T> dao;
	@Autowired
	protected NServiceRegister nServiceRegister;

	public AbstractMultiEntityTypeResolver(final Class<T> multiEntityTypeClass) {
		dao = DAOImpl.createDAO(multiEntityTypeClass);
	}

	protected AbstractMultiEntityTypeResolver(DAO<T> dao) {
		this.dao = dao;
	}

	@Override
	public T findOrCreateType(String name, String description) {
		// A subclass's findType must return null for a missing name, since any other result skips
		// creation.
		T multiEntityType = findType(name);
		if (multiEntityType == null) {
			multiEntityType = createType(name, description);
		}

		return multiEntityType;
	}
	
	public abstract T createType(String name, String description);
	
	public abstract T findType(final String name);

	public DAO<T> getDao() {
		return dao;
	}
	
	public void setDao(final DAO<T> dao) {
		this.dao = dao;
	}
}
