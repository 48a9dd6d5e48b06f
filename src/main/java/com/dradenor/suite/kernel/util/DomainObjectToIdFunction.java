/*
 * Guava function for mapping domain objects to ids, e.g. with Lists.transform; a null object
 * throws NullPointerException.
 */
package com.dradenor.suite.kernel.util;

import com.dradenor.suite.kernel.domain.IDomainObject;

import com.google.common.base.Function;

/**
 * Maps a domain object to its id.
 */
public class DomainObjectToIdFunction implements Function<IDomainObject, Long> {

	@Override
	public Long apply(IDomainObject domainObject) {
		return domainObject.getId();
	}
}
