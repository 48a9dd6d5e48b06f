package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * How an account signs in (password, LDAP or SSO); subclasses are distinguished by a
 * one-character string in the TYPE column.
 */
@Audited
@Entity(name = "AuthorizationDetails")
@DiscriminatorColumn(name = "TYPE", length = 1, discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "authorizationdetails", XGOClass = Account.class)
public abstract class AuthorizationDetails extends DomainObjectVersionable {
}
