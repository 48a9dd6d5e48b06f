/*
 * Enumerates four style element kinds: headline, empty line, divider and text.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.enums;

public enum StyleElementType {
    HEADLINE, EMPTY_LINE, DIVIDER, TEXT
}
