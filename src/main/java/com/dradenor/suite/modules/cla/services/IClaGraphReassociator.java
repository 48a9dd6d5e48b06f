package com.dradenor.suite.modules.cla.services;

/**
 * This interface represents class which is able reassociaste left graphs of
 * domain objects handled by task service implementation.
 *
 */
public interface IClaGraphReassociator {

    /**
     * Reassociates leftover object graphs of the domain objects that task services handle.
     */
    void reassociateGraph();
}
