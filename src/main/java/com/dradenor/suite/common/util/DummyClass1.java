/*
 * Fixture: public no-argument constructor and a null-returning getter typed DummyClass2.
 */
package com.dradenor.suite.common.util;

class DummyClass1 {

	public DummyClass1() {}

    DummyClass2 getDummyProperty2() {
        return null;
    }
}
