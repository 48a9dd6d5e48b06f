package com.dradenor.suite.modules.meacontrolling.domain;

/**
 * Marks objects that can report whether the value relevant for an interface is confidential.
 */
public interface IMctConfidential {
  /**
   * Returns true if value relevant for interface is confidential otherwise returns false
   * @return true if value relevant for interface is confidential otherwise returns false
   */
  public boolean isConfidential();
}
