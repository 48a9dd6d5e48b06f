package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * LDAP Authorization details that can be attached to an account. 
 */
@Audited
@Entity
@DiscriminatorValue("L")
@RelatedEntity(name = "ldapauthorizationdetails", XGOClass=Account.class)
public class LDAPAuthorizationDetails extends AuthorizationDetails {

	@Column(name = "ldapId", length = 50)
	String ldapId;
	
	/**
	 * Returns assigned ldap id
	 */
	public String getLdapId(){
		return ldapId;
	}
	
	/**
	 * Assigns ldap id
	 */
	public void setLdapId(String ldapId){
		this.ldapId = ldapId;
	}
	
	@Override
	public LDAPAuthorizationDetails copy() {
		// The copy keeps the other details but starts with no LDAP id, so it is not bound to the
		// same directory entry as the original.
		LDAPAuthorizationDetails copy = (LDAPAuthorizationDetails)super.copy();
		// the ldap id is not copied
		copy.ldapId = null;
		return copy;
	}
}
