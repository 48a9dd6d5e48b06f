package com.dradenor.suite.kernel.validation.groups;

/**
 * Validation group shared by every method group.
 */
public interface EveryMethod extends View {
}
