/*
 * Loads a hierarchical domain object by id through the inherited loader and forces its lazily
 * loaded parent to be initialized within the same read-only transaction.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;

import org.springframework.transaction.annotation.Transactional;

public class HierarchicalDOLoader extends DOLoaderImpl {

	public HierarchicalDOLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public IDomainObject load(Long id) throws NoSuchObjectException {
		// The cast requires the loader's class to implement IHierarchical.
		IHierarchical hdo = (IHierarchical) super.load(id);
		// initialize the lazily loaded parent
		getDAO().initialize(hdo.getParent());
		return hdo;
	}

}
