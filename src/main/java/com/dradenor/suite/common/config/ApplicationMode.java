package com.dradenor.suite.common.config;

public enum ApplicationMode {
  /** Production mode */
  RELEASE,
  /* Configured for tests, it's a default mode */
  TEST;

  /**
   * Used wherever text does not name a known mode.
   */
  public static final ApplicationMode DEFAULT = TEST;
}
