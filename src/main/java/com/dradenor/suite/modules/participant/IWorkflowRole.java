package com.dradenor.suite.modules.participant;

/**
 * interface for roles which can be used in workflows
 */
public interface IWorkflowRole {

  /**
   * Identifier of the role as used by workflows.
   */
  public String getId();
}
