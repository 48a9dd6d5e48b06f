package com.dradenor.suite.kernel.validation.groups;

/**
 * Validation group on flush.
 */
public interface Flush {
}
