package com.dradenor.suite.testcategories;

/**
 * JUnit category marking Unit tests.
 */
public interface Unit {
}
