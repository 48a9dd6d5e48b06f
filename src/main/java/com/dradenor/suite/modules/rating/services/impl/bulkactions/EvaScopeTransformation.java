/*
 * Turns a fixed set of domain objects into a string, with permissions applied, by delegating to
 * DomainObjectConversionUtil. The string passed to transform is ignored.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;

import java.util.ArrayList;
import java.util.Collection;

public class EvaScopeTransformation implements ITransformation {
	
	private DomainObjectConversionUtil innerDomainObjectConversionUtil;
	
	private Collection<IDomainObject> domainObjects;
	
	public EvaScopeTransformation(DomainObjectConversionUtil innerDomainObjectConversionUtil,
			IDomainObject domainObject) {
		this.innerDomainObjectConversionUtil = innerDomainObjectConversionUtil;
		this.domainObjects = new ArrayList<IDomainObject>();
		// A null object leaves the collection empty instead of holding a null entry.
		if (domainObject != null) {
			domainObjects.add(domainObject);
		}

	}

	public EvaScopeTransformation(DomainObjectConversionUtil innerDomainObjectConversionUtil,
			Collection domainObject) {
		this.innerDomainObjectConversionUtil = innerDomainObjectConversionUtil;
		this.domainObjects = new ArrayList<IDomainObject>();
		if (domainObject != null) {
			// addAll copies the elements into this object's own list, so later changes to the
			// caller's collection are not seen. The raw Collection parameter is not type-checked
			// against IDomainObject.
			domainObjects.addAll(domainObject);
		}

	}

	/* (non-Javadoc)
	 * @see com.dradenor.suite.common.util.ITransformation#transform(java.lang.String)
	 */
	@Override
	public String transform(String initialData) {
		// initialData is not used; the result depends only on the objects captured at
		// construction.
		return innerDomainObjectConversionUtil.convertSetOfDOToStringApplyingPermissions(domainObjects);
	}

}
