/*
 * Enumerates the two referencing modes, automatic and manual.
 */
package com.dradenor.suite.modules.rating.domain.process.rating.template;

public enum ReferencingMethod {

    AUTOMATIC,
    MANUAL
}
