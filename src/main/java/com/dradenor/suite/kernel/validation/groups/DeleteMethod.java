package com.dradenor.suite.kernel.validation.groups;

/**
 * Validation group on delete method.
 */
public interface DeleteMethod extends EveryMethod {
}
