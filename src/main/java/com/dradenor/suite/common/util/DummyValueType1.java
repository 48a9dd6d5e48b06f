/*
 * Empty DummyValueType subtype, mapped to the first key in the factory tests.
 */
package com.dradenor.suite.common.util;

class DummyValueType1 extends DummyValueType {
	// empty
}
