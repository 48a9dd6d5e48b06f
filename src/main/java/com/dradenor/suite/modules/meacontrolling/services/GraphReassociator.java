/*
 * Contract with two no-argument operations that return nothing.
 */
package com.dradenor.suite.modules.meacontrolling.services;

public interface GraphReassociator {

    void reassociateGraph();

    void reassociateTaskGraph();
}
