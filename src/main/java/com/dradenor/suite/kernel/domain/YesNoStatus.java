/*
 * Two-valued yes/no status, with YES first in declaration order.
 */
package com.dradenor.suite.kernel.domain;

public enum YesNoStatus {
  YES,
  NO;
}
