/*
 * Empty class used as a key type in the class-map factory tests.
 */
package com.dradenor.suite.common.util;

class DummyKeyType1 {
	// empty
}
