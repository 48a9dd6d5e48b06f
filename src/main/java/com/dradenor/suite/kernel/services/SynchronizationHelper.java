package com.dradenor.suite.kernel.services;

import java.util.Collection;
import java.util.List;

/**
 * Brings domain object ids of a given class in line with the local system.
 */
public interface SynchronizationHelper {

	/**
	 * Synchronize Ids on local system
	 * 
	 * @param clazz class of domain object to synchronize
	 * @param refIds domain object ids to synchronize
	 * 
	 * @return list of synchronized ids
	 */
	List<Long> syncIds(Class clazz, Collection<Long> refIds);
}
