/*
 * Fixture whose only constructor is private, with a null-returning DummyClass4 getter.
 */
package com.dradenor.suite.common.util;

class DummyClass3 {

    private DummyClass3() {}

    DummyClass4 getDummyProperty4() {
        return null;
    }
}
