package com.dradenor.suite.kernel.orderable;

/**
 * DomainObject, which implements this interface, knows its order in some list of some objects. Correct work of this interface depends on implementation
 * of @hashCode and @equals methods in child class.
 */
public interface Orderable {

	/**
	 * Method specifies order of this domain object.
	 * @return index of this domain object in list, which is formed by correct comparator
	 */
    int getOrder();

}
