/*
 * A restriction type whose selectable roles are injected through a required setter and whose label
 * comes from a fixed translation key.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.modules.participant.IWorkflowRole;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class RoleBasedRestrictionType extends RestrictionType {

   private List<IWorkflowRole> availableRoles;

   public List<IWorkflowRole> getAvailableRoles() {
      // Hands back the injected list itself rather than a copy.
      return availableRoles;
   }

   @Required
   public void setAvailableRoles(List<IWorkflowRole> availableRoles) {
      this.availableRoles = availableRoles;
   }

   @Override
   public String getTranslationKey() {
      return "permission.dropDown.restrictionType.role";
   }
}
