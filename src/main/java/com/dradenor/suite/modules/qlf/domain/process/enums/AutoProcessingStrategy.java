package com.dradenor.suite.modules.qlf.domain.process.enums;

/**
 * Defines automated processing strategy.
 * 
 */
public enum AutoProcessingStrategy {
  
  /**
   * Automated processing is not used.
   * 
   */
  NONE,

  /**
   * Automated processing is used after supplier reopen questionnaire internally and renewal of
   * inquiry is used.
   * 
   */
  AFTER_INTERNAL_ONLY_RENEWAL,

  /**
   * Automated processing is always used.
   * 
   */
  ALWAYS
}
