package com.dradenor.suite.kernel.domain.utils;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;

/**
 * Interface of a component that convert instances of domain object classes to
 * <code>String</code> representations.
 */
public interface IDomainObjectConversionUtil {

    /**
     * Convert instance of domain object class to string.
     * 
     * @param domainObject
     *            - instance to convert to <code>String</code>
     * @return - <code>String</code> representation of domain object's
     *         reference.
     */
    String convertDomainObjectToString(IDomainObject domainObject);

    /**
     * Convert instance of domain object class to string.
     * 
     * @param domainObject
     *            - instance to convert to <code>String</code>
     * @param loggedInAccount
     *            - account of logged in user.
     * @return - <code>String</code> representation of domain object's
     *         reference.
     */
    String convertDomainObjectToString(IDomainObject domainObject,
        Account loggedInAccount);

    /**
     * Convert instance of domain object class to string.
     * 
     * @param domainObject
     *            - instance to convert to <code>String</code>
     * @param maxChars
     *            - maximum amount of string's characters
     * @param postPrefix
     *            - characters to use as post prefix
     * @return - <code>String</code> representation of domain object's
     *         reference.
     */
    String convertDomainObjectToString(IDomainObject domainObject,
        int maxChars, String postPrefix);

    /**
     * Convert instance of domain object class to string.
     * 
     * @param domainObject
     *            - instance to convert to <code>String</code>
     * @param loggedInAccount
     *            - account of logged in user.
     * @param maxChars
     *            - maximum amount of string's characters
     * @param postPrefix
     *            - characters to use as post prefix
     * @return - <code>String</code> representation of domain object's
     *         reference.
     */
    String convertDomainObjectToString(IDomainObject domainObject,
        Account loggedInAccount, int maxChars, String postPrefix);

    /**
     * Convert instances of domain objects collection to string.
     * 
     * @param domainObjects
     *            - domain objects to convert to string
     * @return - <code>String</code> representation of domain objects'
     *         references.
     */
    String convertCollectionOfDomainObjectsToString(
        Collection<? extends IDomainObject> domainObjects);

    /**
     * Convert instances of domain objects collection to string.
     * 
     * @param domainObjects
     *            - domain objects to convert to string
     * @param loggedInAccount
     *            - account of logged in user.
     * @return - <code>String</code> representation of domain objects'
     *         references.
     */
    String convertCollectionOfDomainObjectsToString(
        Collection<? extends IDomainObject> domainObjects,
        Account loggedInAccount);

}
