/*
 * Restriction option for the permission dropdown. The caller sets the relation and role lists.
 */
package com.dradenor.suite.modules.account.domain;

import java.util.List;

/**
 * Describes an account-based restriction option: the relations to the account and the roles it
 * offers.
 */
public class AccountBasedRestrictionType extends RestrictionType {

   private List<String> availableRelations;

   private List<String> availableRoles;

   public List<String> getAvailableRelations() {
      return availableRelations;
   }

   public void setAvailableRelations(List<String> availableRelations) {
      this.availableRelations = availableRelations;
   }

   public List<String> getAvailableRoles() {
      return availableRoles;
   }

   public void setAvailableRoles(List<String> availableRoles) {
      this.availableRoles = availableRoles;
   }

   @Override
   public String getTranslationKey() {
      // Constant key returned for every instance, regardless of the lists.
      return "permission.dropDown.restrictionType.account";
   }
}
