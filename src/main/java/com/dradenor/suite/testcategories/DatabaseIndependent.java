package com.dradenor.suite.testcategories;

/**
 * JUnit category marking DatabaseIndependent tests.
 */
public interface DatabaseIndependent {
}
