/*
 * Callback that receives the request and the result after a successful authentication.
 */
package com.dradenor.suite.modules.account.frontend.security;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.Authentication;

interface ILoginHandler
{
  void handle(HttpServletRequest request, Authentication authResult);
}
