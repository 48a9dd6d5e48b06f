/*
 * Minimal job contract: a process record exposes a readable and writable order position.
 */
package com.dradenor.suite.modules.impexp.imp.services;

public interface IProcessRecord {

    public Long getOrderPosition();

    public void setOrderPosition(Long orderingPosition);

}
