/*
 * Authorization details bound to system accounts, stored under discriminator X, whose copy
 * override narrows the return type so callers need no cast.
 */
package com.dradenor.suite.modules.account.domain.account.system;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.AuthorizationDetails;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("X")
@RelatedEntity(name = "systemauthorizationdetails", XGOClass = SystemAccount.class)
public class SystemAuthorizationDetails extends AuthorizationDetails {

    @Override
    public SystemAuthorizationDetails copy() {
        // The cast succeeds only when the parent's copy builds an object of this runtime class,
        // otherwise it throws ClassCastException.
        return (SystemAuthorizationDetails) super.copy();
    }

}
