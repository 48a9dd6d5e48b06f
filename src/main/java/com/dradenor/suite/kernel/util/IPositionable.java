/*
 * Extends Serializable, so every positioned object must be serializable.
 */
package com.dradenor.suite.kernel.util;

import java.io.Serializable;

/**
 * Object ordered by a position, see {@link PositionComparator}.
 */
public interface IPositionable extends Serializable {

	Long getPosition();
}
