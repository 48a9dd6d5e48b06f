/*
 * JAXB registry for the exception package. Each factory method returns a new, empty instance of
 * one of the SSO fault beans, and JAXB can use these methods to build those types while
 * unmarshalling.
 */
package com.melnenix.framework.remote.common.exception;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
	/**
	 * JAXB needs a public no-argument constructor so it can create the registry itself.
	 */
	public ObjectFactory() {
	}

    public SSOOrganizationUpdateException createSSOOrganizationUpdateException() {
        return new SSOOrganizationUpdateException();
    }

    public SSOUserLoginNotUniqueException createSSOUserLoginNotUniqueException() {
        return new SSOUserLoginNotUniqueException();
    }

    public SSOUserCreateException createSSOUserCreateException() {
        return new SSOUserCreateException();
    }
    
    public SSOOrganizationCreateException createSSOOrganizationCreateException() {
        return new SSOOrganizationCreateException();
    }

    public SSOOrganizationNameNotUniqueException createSSOOrganizationNameNotUniqueException() {
        return new SSOOrganizationNameNotUniqueException();
    }

    public SSOUserUpdateException createSSOUserUpdateException() {
        return new SSOUserUpdateException();
    }

}
