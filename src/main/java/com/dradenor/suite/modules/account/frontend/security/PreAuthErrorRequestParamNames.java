/*
 * Two constants, MESSAGE and KINDOFAUTH, with no fields or behavior.
 */
package com.dradenor.suite.modules.account.frontend.security;

public enum PreAuthErrorRequestParamNames
{
  MESSAGE,
  KINDOFAUTH;
}
