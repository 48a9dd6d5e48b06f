/*
 * Orders items by ascending Long position; equal positions compare as zero, so a TreeSet keeps
 * one.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import java.io.Serializable;
import java.util.Comparator;

public class PositionComparator implements Comparator<IPositionable>, Serializable {

	// used by sort set
	@Override
	public int compare(IPositionable c1, IPositionable c2) {
		return c1.getPosition().compareTo(c2.getPosition());
	}
}
