package com.dradenor.suite.postfunction.frontend.controller;

/**
 * Kind of chapter change passed from the controller to every registered chapter listener.
 */
public enum ChangeType {
  /**
   * Changes in actions/new template action changed
   */
  ACTION,
  /**
   * Conditions / new template condition changed
   */
  CONDITION,
  /**
   * Triggers changes
   */
  TRIGGER
}
