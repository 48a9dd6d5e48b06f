/*
 * Contract for computing an expiration date from a domain object's class.
 */
package com.dradenor.suite.proxy.util;

import java.util.Date;

public interface IExpirationDateCalculator {

  Date calculateExpirationDate(Class expirationObjectClass);
}
