package com.dradenor.suite.proxy.service;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

/**
 * Enumeration constants are defined for all possible adapter modes.
 */
public enum AdapterMode {

  /**
   * Internal adapter mode.
   */
  INTERNAL,
  /**
   * Custom adapter mode.
   */
  CUSTOM;

  private static Logger log = Log.getLogger(AdapterMode.class);

  /**
   * Parses the mode case-insensitively; null or unknown values fall back to INTERNAL.
   */
  public static AdapterMode fromString(String str) {
    // A null mode silently yields INTERNAL without a warning.
    if (str == null) {
      return AdapterMode.INTERNAL;
    }

    AdapterMode mode;
    try {
      // Unknown names throw IllegalArgumentException, caught below to fall back to INTERNAL with a
      // warning.
      mode = AdapterMode.valueOf(str.toUpperCase());
    }
    catch (IllegalArgumentException e) {
      mode = AdapterMode.INTERNAL;
      log.warn("Wrong adapter mode, default will be used (" + mode + ")", e);
    }

    return mode;
  }
}
