/*
 * Empty DummyValueType subtype, mapped to the second key in the factory tests.
 */
package com.dradenor.suite.common.util;

class DummyValueType2 extends DummyValueType {
	// empty
}
