/*
 * Marks a type that carries one calculation object of a chosen IMctCalculation subtype.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

public interface IMctCalculated<C extends IMctCalculation> {
  public C getCalculation();
  public void setCalculation(C calculation);
}
