/*
 * One text per object, used both for display and for ordering.
 */
package com.dradenor.suite.kernel.util;

/**
 * Object that has a text to show and sort by, see {@link StringRepresentableAscComparator}.
 */
public interface IStringRepresentable {

	String getStringRepresentation();
}
