/*
 * Classifies a respondent as either internal or external.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

public enum RespondentType {
    INTERNAL, EXTERNAL
}
