/*
 * Unchecked exception raised for a missing configuration key, keeping that key for callers.
 */
package com.dradenor.suite.common.config;

public class ConfigKeyNotExist extends RuntimeException {
  String key;

  public ConfigKeyNotExist(String key) {
    super("Key:[" + key + "] doesn't exist");
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
