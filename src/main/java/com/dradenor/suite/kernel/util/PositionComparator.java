package com.dradenor.suite.kernel.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 *  Compares two Position objects thru comparing objects positions inside 
 */
public class PositionComparator implements Comparator<IPositionable>, Serializable {
	
	@Override
	public int compare(IPositionable c1, IPositionable c2) {		
		// Positions are compared with their own compareTo. Null items or null positions throw
		// NullPointerException.
		return c1.getPosition().compareTo(c2.getPosition());		
	}
}
