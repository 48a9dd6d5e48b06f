/*
 * Pairs a row position with an entity id so that a TreeMap keeps rows in grid order while still
 * carrying each row's id.
 */
package com.dradenor.suite.modules.export;

public class OrderableId implements Comparable<OrderableId> {
    Integer order;
    Long objectId;


    /**
     * Compares positions only, so two keys with the same order count as equal whatever their
     * object ids.
     */
    public int compareTo(OrderableId o) {
        return (getOrder() > o.getOrder() ? 1 : (getOrder().intValue() == o.getOrder().intValue() ? 0 : -1));
    }

    public OrderableId(Integer order, Long objectId) {
        this.order = order;
        this.objectId = objectId;
    }

    public Integer getOrder() {
        return order;
    }

    public Long getObjectId() {
        return objectId;
    }

    @Override
    public String toString() {
        return getObjectId().toString();
    }
}
