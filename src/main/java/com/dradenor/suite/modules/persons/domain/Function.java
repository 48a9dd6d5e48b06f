/*
 * Lists three fixed values: purchasing, logistic and quality.
 */
package com.dradenor.suite.modules.persons.domain;

public enum Function{
  PURCHASING, LOGISTIC, QUALITY
}
