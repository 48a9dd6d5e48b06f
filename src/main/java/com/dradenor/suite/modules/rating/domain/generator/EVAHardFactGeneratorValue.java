/*
 * Dependency value kinds, stored by name in the dependency's VALUE column.
 */
package com.dradenor.suite.modules.rating.domain.generator;

public enum EVAHardFactGeneratorValue {
    RESULT,
    CHAPTER,
    CRITERION
}
