/*
 * Orders IPositionable objects by ascending position, comparing the Long values from getPosition,
 * so a position of 3 sorts before 7.
 */
package com.dradenor.suite.modules.sti.domain.criteria.answerconstraint;

import com.dradenor.suite.modules.sti.domain.scorecard.IPositionable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * IPositionable - IPositionable comparator.
 *
 */
public class PositionComparator implements Comparator<IPositionable>, Serializable {

    /**
     * Constructor.
     */
    public PositionComparator() {

    }

    @Override
    public int compare(final IPositionable c1, final IPositionable c2) {
        // A null argument or a null position on either side throws NullPointerException.
        return c1.getPosition().compareTo(c2.getPosition());
    }

}
