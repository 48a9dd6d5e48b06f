/*
 * Empty base type that each factory under test produces.
 */
package com.dradenor.suite.common.util;

class DummyValueType {
	// empty
}
