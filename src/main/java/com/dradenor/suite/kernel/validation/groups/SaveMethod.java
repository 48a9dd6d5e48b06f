package com.dradenor.suite.kernel.validation.groups;

/**
 * Validation group on save method.
 */
public interface SaveMethod extends EveryMethod {
}
