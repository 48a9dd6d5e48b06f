/*
 * Orders positionable items by ascending position, using the natural order of the position values;
 * it is serializable, so collections sorted with it can be serialized.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.modules.cla.domain.IPositionable;

import java.io.Serializable;
import java.util.Comparator;

public class PositionComparator implements Comparator<IPositionable>, Serializable {

    @Override
    public int compare(IPositionable c1, IPositionable c2) {
        return c1.getPosition().compareTo(c2.getPosition());
    }
}
