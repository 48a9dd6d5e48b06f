/*
 * Lists calculation methods; AVERAGE is its only constant.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum CalculationMethod {
    
    AVERAGE
    
}
