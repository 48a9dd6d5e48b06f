/*
 * Orders by the ids' natural order; a null object or null id throws NullPointerException.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders domain objects by id.
 */
public class DomainObjectIdComparator implements Comparator<IDomainObject>, Serializable {

	@Override
	public int compare(IDomainObject o1, IDomainObject o2) {
		return o1.getId().compareTo(o2.getId());
	}
}
