package com.dradenor.suite.modules.ris.domain.alert;

/**
 * Which computed index a sensor or change record refers to.
 */
public enum IndexType {
    RISK_INDEX,
    LIKELIHOOD,
    IMPACT;
}
