/*
 * Fixture without a no-argument constructor; its only constructor takes an int.
 */
package com.dradenor.suite.common.util;

class DummyClass4 {

    DummyClass4(final int dummyProperty) {}
}
