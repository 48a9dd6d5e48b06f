/*
 * Three levels for an overwrite comment: none, optional or mandatory.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

public enum CommentOptions {
    NONE,
    OPTIONAL,
    MANDATORY
}
