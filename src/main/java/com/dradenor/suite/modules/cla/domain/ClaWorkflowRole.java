package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.modules.participant.IWorkflowRole;

/**
 * Enumeration for possible roles in workflow of CLA.
 */
public enum ClaWorkflowRole implements IWorkflowRole {
   /**
    * Technical id for role responsible for performing evaluation.
    */
   RESPONSIBLE("RESPONSIBLE"),
   /**
    * Technical id for role making management of participant register data.
    */
   ADMINISTRATOR("ADMINISTRATOR"),
   /**
    * Technical id for role being able to view evaluation data of participant.
    */
   VIEWER("VIEWER");
   /**
    * Technical role ID.
    */
   private String id;
   /**
    * Default private constructor.
    *
    * @param id Technical role ID.
    */
   private ClaWorkflowRole(String id) {
      // Each id equals the constant's name; keep the two in step if a constant is added or
      // renamed.
      this.id = id;

   }
   /**
    * Getter for technical id of role.
    *
    * @return String representation of enum value.
    */
   public String getId() {
      return id;
   }
}
