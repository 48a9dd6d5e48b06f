/*
 * Adapts one domain object to the ITransformation interface. Whatever string is passed in is
 * ignored, and the result is the converter's permission-filtered string form of the stored object.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Replaces the input with the string form of the given domain object, applying permissions.
 */
public class QLFScopeTransformation implements ITransformation {

	private DomainObjectConversionUtil domainObjectConversionUtil;

	/**
	 * Holds at most one object. A null constructor argument leaves it empty, and the converter
	 * then receives an empty collection.
	 */
	private Collection<IDomainObject> domainObjects;

	public QLFScopeTransformation(DomainObjectConversionUtil domainObjectConversionUtil, DomainObject object) {
		this.domainObjectConversionUtil = domainObjectConversionUtil;
		domainObjects = new ArrayList<>();
		if (object != null) {
			domainObjects.add(object);
		}
	}

	/**
	 * The argument is not read; each call converts the stored collection again through the
	 * utility.
	 */
	public String transform(String toTransform) {
		return domainObjectConversionUtil.convertSetOfDOToStringApplyingPermissions(domainObjects);
	}

}
