/*
 * Three-constant enum used as factory keys; the tests leave VALUE_3 unmapped.
 */
package com.dradenor.suite.common.util;

enum DummyEnum {
	VALUE_1, VALUE_2, VALUE_3;
}
