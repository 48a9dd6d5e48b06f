package com.dradenor.suite.testcategories;

/**
 * JUnit category marking Framework tests.
 */
public interface Framework {
}
