/*
 * Supplies the Long position by which PositionComparator orders references.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import java.io.Serializable;

public interface IPositionable extends Serializable {

	Long getPosition();
}
