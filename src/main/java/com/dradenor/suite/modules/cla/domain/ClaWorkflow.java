package com.dradenor.suite.modules.cla.domain;

/**
 * Enum for possible workflows
 */
public enum ClaWorkflow {
   /**
    * Stored by name in the type's workflow column, so renaming this constant breaks existing rows.
    */
   ClaProcess
}
