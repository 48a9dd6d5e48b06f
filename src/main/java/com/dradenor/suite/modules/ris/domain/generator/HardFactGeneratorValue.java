/*
 * Enum of four constants: risk score, likelihood, impact and indicator.
 */
package com.dradenor.suite.modules.ris.domain.generator;

public enum HardFactGeneratorValue {
    RISK_SCORE,
    LIKELIHOOD,
    IMPACT,
    INDICATOR
}
