/*
 * Fixture with a default constructor and a null-returning getter typed DummyClass3.
 */
package com.dradenor.suite.common.util;

class DummyClass2 {

    DummyClass3 getDummyProperty3() {
        return null;
    }
}
