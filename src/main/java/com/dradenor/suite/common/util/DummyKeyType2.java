/*
 * Second empty key type for the class-map factory tests, mapped to DummyValueType2.
 */
package com.dradenor.suite.common.util;

class DummyKeyType2 {
	// empty
}
