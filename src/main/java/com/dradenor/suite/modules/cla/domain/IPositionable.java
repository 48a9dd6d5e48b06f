package com.dradenor.suite.modules.cla.domain;

/**
 * Interface which represents objects with {@code position} field used for sorting in {@code TreeSet}.
 * Proper sorting is implemented in {@link com.dradenor.suite.modules.cla.services.PositionComparator}
 */
public interface IPositionable {

    /**
     * May be null; ordering of null positions is left to the comparator.
     */
    Integer getPosition();

}
