/*
 * Authorization details for single sign-on accounts, stored under discriminator S and audited,
 * adding one flag for whether the terms of usage must still be accepted.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * SSO specific authorization details.
 */
@Audited
@Entity
@DiscriminatorValue("S")
@RelatedEntity(name = "ssoauthorizationdetails", XGOClass = Account.class)
public class SSOAuthorizationDetails extends AuthorizationDetails {

   @Column(name = "needsToAcceptTermOfUsage")
   private boolean needsToAcceptTermOfUsage = true;

   public boolean isNeedsToAcceptTermOfUsage() {
      return needsToAcceptTermOfUsage;
   }

   public void setNeedsToAcceptTermOfUsage(boolean needsToAcceptTermOfUsage) {
      this.needsToAcceptTermOfUsage = needsToAcceptTermOfUsage;
   }

   @Override
   public SSOAuthorizationDetails copy() {
      // The cast narrows the return type for callers and requires the superclass copy to return an
      // instance of this class.
      SSOAuthorizationDetails copy = (SSOAuthorizationDetails) super.copy();
      return copy;
   }
}
