/*
 * Computes an expiration date as the current time plus a per-class delta read from configuration
 * in hours. The first lookup for a class reads the key "proxy.expiration.delta." plus the class's
 * full name, converts it to milliseconds and caches it in a map, so later calls for that class
 * skip configuration.
 */
package com.dradenor.suite.proxy.util;

import com.dradenor.suite.common.config.ApplicationConfiguration;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Simple expiration date calculator implementation.
 * Static calculates expiration date based on configuration property.
 * Examples:
 * "proxy.expiration.delta." + fully qualified class name = 1 (expiration delta for that domain object will be 1 hour).
 * Without a valid value the delta is 24 hours.
 */
public class SimpleExpirationDateCalculatorImpl implements IExpirationDateCalculator {

  private static Logger log = Log.getLogger(SimpleExpirationDateCalculatorImpl.class);

  public static final String EXPIRATION_DELTA_CONFIG_PREFIX = "proxy.expiration.delta.";
  /**
   * 24 × 3600 × 1000 = 86,400,000 ms, one day.
   */
  public static final long DEFAULT_DELTA_MS = 24 * 3600 * 1000;

  /**
   * Per-class delta cache in milliseconds; the default is also stored, so a failed lookup is not
   * retried.
   */
  private Map<Class, Long> classToExpDeltaClass = new HashMap<Class, Long>();

  @Autowired
  private ApplicationConfiguration applicationConfiguration;

  @Override
  public Date calculateExpirationDate(Class expirationObjectClass) {
    // For a one-hour delta this gives now + 3,600,000 ms.
    return new Date((System.currentTimeMillis()) + getExpDelta(expirationObjectClass));
  }

  private Long getExpDelta(Class expirationObjectClass) {
    Long delta = classToExpDeltaClass.get(expirationObjectClass);
    if (delta == null) {
      // A cache miss reads configuration once and stores the result.
      delta = getDeltaFromConfig(expirationObjectClass);
      classToExpDeltaClass.put(expirationObjectClass, delta);
    }
    return delta;
  }

  private long getDeltaFromConfig(Class expirationObjectClass) {
    String configKey = EXPIRATION_DELTA_CONFIG_PREFIX + expirationObjectClass.getName();
    long expirationDeltaInMs;
    try {
      // The configured value is in hours, e.g. "2" gives 2 × 3600 × 1000 = 7,200,000 ms.
      expirationDeltaInMs = Long.parseLong(applicationConfiguration.getString(configKey)) * 3600 * 1000;
    }
    catch (Exception e) {
      // Any failure, including a value that is not a whole number, is logged and replaced by the
      // one-day default.
      log.error(e.getMessage(), e);
      expirationDeltaInMs = DEFAULT_DELTA_MS;
    }
    return expirationDeltaInMs;
  }
}
